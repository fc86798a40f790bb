/*
 * Holds one book's listing data: bookId, title, a bcover number, cDate and lDate strings and an
 * isMeetingSBook flag. The no-argument constructor fills in zero, empty strings and false, so no
 * field starts null, while the other constructor stores each argument unchanged.
 */
package com.nortenix.app.dataModel;

public class SortBooksDic {
    public long bookId;
    public String title;
    public int bcover;
    public String cDate;
    public String lDate;
    public boolean isMeetingSBook;

    public SortBooksDic() {
        bookId = 0;
        title = "";
        bcover = 0;
        cDate = "";
        lDate = "";
        isMeetingSBook = false;
    }

    public SortBooksDic(long bookId,
                        String title,
                        int bcover,
                        String cDate,
                        String lDate,
                        boolean isMeetingSBook) {

        this.bookId = bookId;
        this.title = title;
        this.bcover = bcover;
        this.cDate = cDate;
        this.lDate = lDate;
        this.isMeetingSBook = isMeetingSBook;
    }
}
