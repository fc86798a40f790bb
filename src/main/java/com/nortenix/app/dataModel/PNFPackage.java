/*
 * Keeps an ordered list of PNFFolder objects plus OffSet, the index of the current folder.
 * Construction leaves one folder with an empty name, an id from BaseCom.GetUniqNumber, and OffSet
 * 0. Every list change goes through the folders_ helpers, which lock the list, and Add, Delete and
 * MoveOffSet then adjust OffSet to follow the change. After dealloc the list is null, so any later
 * call that touches it throws NullPointerException.
 */
package com.nortenix.app.dataModel;

import com.nortenix.app.Common.BaseCom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PNFPackage {

    public List<PNFFolder> folders;
    public int OffSet;

    public PNFPackage() {
        init();
    }

    /**
     * Reuses the existing list if one is set, so calling init again resets the package to a single
     * fresh folder.
     */
    void init() {
        if (folders == null) {
            folders = Collections.synchronizedList(new ArrayList<PNFFolder>());
        }

        folders_Clear();

        PNFFolder pFolder = new PNFFolder();
        pFolder.setFolderName("");
        pFolder.folderId = BaseCom.GetUniqNumber();
        folders_Add(pFolder);

        OffSet = 0;
    }

    public int[] reserved = new int[10];

    public void dealloc() {

        folders_ClearAndNull();

    }
    public void folders_Add(PNFFolder folder)
    {
        synchronized (folders)
        {
            folders.add(folder);
        }
    }

    public void folders_Add(int position, PNFFolder folder)
    {
        synchronized (folders)
        {
            // A position past the end appends, e.g. position 7 on a 3-element list adds at index
            // 3; a negative position makes add throw IndexOutOfBoundsException.
            if (position > folders.size())
            {
                folders.add(folder);
            }
            else
            {
                folders.add(position, folder);
            }
        }
    }

    public void folders_Remove(int position)
    {
        synchronized (folders)
        {
            if (0 <= position && position < folders.size())
            {
                folders.remove(position);
            }
        }
    }

    public void folders_Set(int position, PNFFolder object)
    {
        synchronized (folders)
        {
            // Positions at or past the end are ignored rather than appended.
            if (position < folders.size())
            {
                folders.set(position, object);
            }
        }
    }

    public void folders_Clear()
    {
        synchronized (folders)
        {
            folders.clear();
        }
    }

    public void folders_ClearAndNull()
    {
        synchronized (folders)
        {
            folders.clear();
            // Nulling the field makes every later method that touches folders, including the
            // synchronized blocks, throw NullPointerException.
            folders = null;
        }
    }

    // Moves the current folder offset; out-of-range positions are ignored.
    public void MoveOffSet(int nPos)	{
        if (nPos > folders.size() - 1) {
            return;
        } else if (nPos < 0) {
            return;
        }

        OffSet = nPos;

    }

    public PNFFolder GetCurrentFolder() {
        // Throws IndexOutOfBoundsException when the list is empty, as after DeleteAll.
        return folders.get(OffSet);
    }

    public long GetCurrentFolderId()
    {
        return folders.get(OffSet).folderId;
    }

    public int Cnt() { return folders.size(); }

    public void Add(PNFFolder objFolder) {
        folders_Add(objFolder);
        // The newly added folder becomes the current one.
        OffSet = folders.size() - 1;
    }

    void DeleteAll() {
        folders_Clear();
        OffSet = 0;
    }

    public void Delete(int nDeleteIndex) {
        folders_Remove(nDeleteIndex);

        // Keeps the same folder current when an earlier one is removed: with OffSet 2, deleting
        // index 1 moves OffSet to 1; deleting the current folder at 2 also gives 1, selecting the
        // one before it.
        if (nDeleteIndex <= OffSet) {
            OffSet--;
        }

        // Deleting index 0 while OffSet is 0 would give -1, so it is clamped back to 0.
        if (OffSet < 0) OffSet = 0;
    }

    public PNFFolder GetFolderWithIdx(int idx) { return folders.get(idx); }

    public PNFFolder GetFolderWithFolderId(long folderId)
    {
        // The lock is needed because iterating a synchronized list is not atomic by itself; the
        // first folder with a matching id wins, and null means none matched.
        synchronized (folders)
        {
            for (PNFFolder obj : folders)
            {
                if(obj.folderId == folderId)
                {
                    return obj;
                }
            }
        }
        return null;
    }

}
