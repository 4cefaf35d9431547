/*
 * Stores a list of ShelfModel records as one JSON array in a private app file, with an in-memory
 * copy in mShelfList. init must run first, because the Context it stores is used for every file
 * access. saveShelf re-reads the file, replaces the entry with the same shelfId in place or
 * appends a new one, then rewrites the whole file. deleteShelf and getShelfDetail go through
 * getShelfList, which reads the file only when the memory copy is null or empty. All methods lock
 * the instance, so list and file updates never interleave.
 */
package com.alibaba.wireless.lst.snapshelf.shelfmanager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ShelfModel;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public class ShelfCache {
    private static final String SNAP_SHELF_CACHE_FILE_NAME = "snap_shelf_cache_file_name.txt";

    /**
     * The same object that getShelfList hands to callers; it is null until something has been read
     * or saved.
     */
    private List<ShelfModel> mShelfList;
    private Context mContext;

    public void init(Context context) {
        mContext = context;
    }

    /**
     * 新建一个标定图, 或者更新已有标定图
     *
     * @param shelfModel
     */
    synchronized public void saveShelf(ShelfModel shelfModel) {
        if (shelfModel == null) {
            return;
        }
        // Saving starts from the file, not the memory copy, so the file is the base for each
        // merge.
        mShelfList = readShelfList();
        if (mShelfList == null) {
            mShelfList = new LinkedList<>();
        }
        int size = mShelfList.size();
        boolean shelfExisted = false;
        for (int i = 0; i < size; i++) {
            ShelfModel cachedShelfModel = mShelfList.get(i);
            // A match keeps the entry's position: with [A, B, C], saving a new B gives [A, B', C],
            // while saving D gives [A, B, C, D].
            if (cachedShelfModel.shelfId.equals(shelfModel.shelfId)) {
                mShelfList.remove(i);
                mShelfList.add(i, shelfModel);
                shelfExisted = true;
                break;
            }
        }
        if (!shelfExisted) {
            mShelfList.add(shelfModel);
        }
        // The full list is written each time; the file is never appended to.
        String shelfModelString = JSON.toJSONString(mShelfList);
        writeFile(shelfModelString);
    }

    /**
     * 删除指定的标定图
     *
     * @param shelfModel
     */
    synchronized public void deleteShelf(ShelfModel shelfModel) {
        if (shelfModel == null) {
            return;
        }
        // The list returned here is mShelfList itself, so removing from it also updates the memory
        // copy.
        List<ShelfModel> shelfList = getShelfList();
        if (shelfList != null) {
            int size = shelfList.size();
            for (int i = 0; i < size; i++) {
                ShelfModel cachedShelfModel = shelfList.get(i);
                if (cachedShelfModel.shelfId.equals(shelfModel.shelfId)) {
                    // The loop breaks right after the removal, so the shrunken list is never
                    // indexed with the old size.
                    shelfList.remove(cachedShelfModel);
                    String shelfModelString = JSON.toJSONString(shelfList);
                    writeFile(shelfModelString);
                    break;
                }
            }
        }
    }

    synchronized public List<ShelfModel> getShelfList() {
        // An empty list counts as not loaded, so each call with an empty cache tries the file
        // again and may still return null.
        if (mShelfList == null || mShelfList.isEmpty()) {
            mShelfList = readShelfList();
        }
        return mShelfList;
    }

    /**
     * 获取标定图详情
     */
    synchronized public ShelfModel getShelfDetail(String shelfId) {
        // A null id returns null; otherwise the first record whose shelfId equals the id is
        // returned.
        if (shelfId == null) {
            return null;
        }
        List<ShelfModel> shelfList = getShelfList();
        ShelfModel shelfModel;
        if (shelfList != null) {
            int size = shelfList.size();
            for (int i = 0; i < size; i++) {
                ShelfModel shelfModelInCache = shelfList.get(i);
                if (shelfId.equals(shelfModelInCache.shelfId)) {
                    shelfModel = shelfModelInCache;
                    return shelfModel;
                }
            }
        }
        return null;
    }

    synchronized private List<ShelfModel> readShelfList() {
        String shelfString = readFile();
        // A missing or empty file gives null rather than an empty list, and callers check for
        // null.
        if (!TextUtils.isEmpty(shelfString)) {
            return JSON.parseArray(shelfString, ShelfModel.class);
        }
        return null;
    }

    synchronized private String readFile() {
        FileInputStream in = null;
        try {
            in = mContext.openFileInput(SNAP_SHELF_CACHE_FILE_NAME);
            InputStreamReader bufferedReader = new InputStreamReader(in);
            BufferedReader reader = new BufferedReader(bufferedReader);
            StringBuilder content = new StringBuilder();
            String line;
            // readLine drops line breaks, so lines are joined with nothing between them; writeFile
            // stores the JSON as written.
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
            return content.toString();
        } catch (Exception e) {
            // A missing file is normal before the first save, so only other errors are printed;
            // either way the result is null.
            if (!(e instanceof FileNotFoundException)) {
                e.printStackTrace();
            }
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    synchronized private void writeFile(String content) {
        if (mContext == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE replaces any existing content, so each write leaves exactly the newly
            // serialized list.
            out = mContext.openFileOutput(SNAP_SHELF_CACHE_FILE_NAME, Context.MODE_PRIVATE);
            // Both this write and the reader use the platform default charset.
            out.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
