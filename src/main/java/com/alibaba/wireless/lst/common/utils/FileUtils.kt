/*
 * Groups file helpers called statically: copying files and streams, creating, checking and
 * deleting files and directory trees, reading a remote text file over HTTP, resolving a content
 * URI to its file path, and reading a file's size, extension and bytes. The stream copy writes
 * into a sibling '.temp' file and then renames it to the target. On the way out it closes the
 * streams and removes any leftover temp file. Many helpers catch their own exceptions, print the
 * stack trace and report failure as false, null, zero or an empty array instead of throwing.
 */
package com.alibaba.wireless.lst.common.utils

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlin.jvm.Throws

@Suppress("MemberVisibilityCanBePrivate")
object FileUtils {
    /**
     * Default projection for readFileFromUri; it asks only for the DATA column that method reads
     * back.
     */
    private val MEDIA_PROJECTIONS = arrayOf(MediaStore.Images.Media.DATA)

    const val IMAGE_MIMETYPE = "image"
    const val IMAGE_MIMETYPE_JPG = "jpg"
    const val IMAGE_MIMETYPE_PNG = "png"
    const val IMAGE_SUFFIX_JPEG = "jpeg"
    const val VIDEO_MIMETYPE = "video"
    const val VIDEO_MIMETYPE_AVI = "avi"
    const val VIDEO_MIMETYPE_MP4 = "mp4"

    @JvmStatic
    fun copy(srcPath: String?, dstPath: String): Boolean {
        // A missing source returns false before any temp file is made; if the file vanishes before
        // it is opened, the FileNotFoundException also yields false.
        return if (exists(srcPath)) {
            try {
                val fis = FileInputStream(srcPath)
                copy(fis, dstPath)
            } catch (e: FileNotFoundException) {
                false
            }
        } else {
            false
        }

    }

    fun copy(inputStream: InputStream, dstPath: String): Boolean {
        // Data goes first to dstPath plus '.temp', e.g. 'a.jpg.temp', so the destination name only
        // appears after the whole stream has been written.
        val tmpPath = dstPath + ".temp"
        val tmpFile = File(tmpPath)
        // If the temp file or its parent directories can't be made, nothing is read and the stream
        // is left open for the caller.
        if (create(tmpFile)) {
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(tmpFile)
                val buffer = ByteArray(4096)
                while (true) {
                    val len = inputStream.read(buffer)
                    // A read of -1 at end of stream, or of 0, ends the loop.
                    if (len <= 0) {
                        break
                    }
                    fos.write(buffer, 0, len)
                }
                // After the rename the temp path no longer exists, so the delete in finally only
                // removes a leftover after a failure.
                tmpFile.renameTo(File(dstPath))
                inputStream.close()
                fos.close()
            } catch (e: IOException) {
                return false
            } finally {
                // Runs on success and failure alike; closing streams already closed above has no
                // effect under the Closeable contract.
                close(inputStream)
                if (fos != null) {
                    close(fos)
                }
                delete(tmpPath)
            }
            return true
        } else {
            return false
        }

    }

    /**
     * Closes quietly: a null argument is skipped and an IOException is only printed.
     */
    fun close(closeable: Closeable?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun exists(path: String?): Boolean {
        return File(path).exists()
    }

    @JvmStatic
    fun create(file: File): Boolean {
        // An existing file counts as success and is left untouched; otherwise missing parent
        // directories are made first so createNewFile can succeed.
        if (!file.exists()) {
            try {
                if (!file.parentFile.exists()) {
                    file.parentFile.mkdirs()
                }
                file.createNewFile()
            } catch (e: IOException) {
                return false
            }

        }
        return true
    }

    fun delete(path: String?) {
        if (path == null) {
            return
        }
        try {
            // Missing files are skipped and any exception is swallowed, so callers get no signal
            // either way.
            if (checkFileExist(File(path))) {
                File(path).delete()
            }
        } catch (e: Exception) {
            // ignore
        }

    }

    /**
     * Returns null for a missing file so callers can tell it apart from a real timestamp.
     */
    fun getLastModifiedTime(file: File): Long? {
        return if (file.exists()) {
            file.lastModified()
        } else null
    }

    @Throws(IOException::class)
    fun readRemoteFile2Str(fileUrl: String): String? {
        val url = URL(fileUrl)
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "GET"
            val responseCode = connection.responseCode
            if (responseCode == HttpURLConnection.HTTP_OK) {
                val inputStream = connection.inputStream
                val reader = BufferedReader(InputStreamReader(inputStream))
                val sb = StringBuilder()
                var line: String? = reader.readLine()
                // Lines are appended without separators, so a body of two lines a and b comes back
                // as 'ab'.
                while (line != null) {
                    sb.append(line)
                    line = reader.readLine()
                }
                reader.close()
                inputStream.close()
                return sb.toString()
            } else {
                return null
            }
        } finally {
            connection.disconnect()
        }
    }

    fun readFileFromUri(
        context: Context,
        uri: Uri,
        projections: Array<String> = MEDIA_PROJECTIONS,
        sortOrder: String? = null
    ): String? {
        var cursor: Cursor? = null
        try {
            // Only content URIs are queried; file and other schemes return null at once.
            if (ContentResolver.SCHEME_CONTENT != uri.scheme) {
                return null
            }
            cursor = context.contentResolver.query(uri, projections, null, null, sortOrder)
            if (cursor == null) {
                return null
            }
            if (!cursor.moveToFirst()) {
                return null
            }
            // If the projection lacks the DATA column the index is -1, getString throws, and the
            // catch turns that into null.
            val fileIndex: Int = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            return cursor.getString(fileIndex)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            // The cursor is closed on every exit path, including the early returns above.
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
    }

    @Throws(IOException::class)
    fun copyFileTo(srcFile: File, destFile: File): Boolean {
        try {
            // Either side being a directory returns false; otherwise destFile is created or
            // overwritten, and use closes both streams even if copying fails.
            return if (srcFile.isDirectory || destFile.isDirectory) {
                false
            } else {
                FileInputStream(srcFile).use { fi ->
                    FileOutputStream(destFile).use { fo ->
                        fi.copyTo(fo)
                        fo.flush()
                    }
                }
                true
            }
        } catch (e: Exception) {
            // Despite the @Throws declaration, any exception here is caught and reported as false.
            e.printStackTrace()
            return false
        }
    }

    // 验证文件是否存在
    fun checkFileExist(file: File): Boolean {
        // An exception from exists, such as a SecurityException, is treated as the file not
        // existing.
        try {
            if (file.exists()) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun findFile(path: String, fileName: String): File? {
        return try {
            // Only builds the File object for a non-blank directory and name; it doesn't check
            // that the file exists.
            if (path.isBlank() || fileName.isBlank()) {
                null
            } else File(path, fileName)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Copies a directory tree: missing target directories are made, subdirectories recurse with
     * the same rule, and plain files go through copyToTargetFile. It returns false when the source
     * is missing and true once the walk finishes.
     */
    fun copyFile(fromFile: String, toFile: String): Boolean {
        val file = File(fromFile)
        if (!file.exists()) {
            return false
        }
        val tempList = file.listFiles()
        val file1 = File(toFile)
        if (!file1.exists()) {
            file1.mkdirs()
        }
        for (i in tempList.indices) {
            if (tempList[i].isDirectory) {//如果下面还有文件
                // Child paths are built with '/' separators, e.g. a subdirectory 'b' maps to
                // toFile + '/b/'.
                copyFile(tempList[i].path + "/", toFile + "/" + tempList[i].name + "/")
            } else {
                val sourceFile = tempList[i].path
                val targetFile = toFile + "/" + tempList[i].name
                copyToTargetFile(sourceFile, targetFile)
            }
        }
        return true
    }

    /**
     * Copies in 1 KB chunks and overwrites an existing target; any exception is printed and
     * returns false.
     */
    private fun copyToTargetFile(fromFile: String, toFile: String): Boolean {
        try {
            //关闭输入流
            FileInputStream(fromFile).use { fosfrom ->
                //关闭输出流
                FileOutputStream(toFile).use { fosTo ->
                    val bt = ByteArray(1024)
                    var c: Int
                    while (true) {
                        c = fosfrom.read(bt)
                        if (c <= 0) {
                            break
                        }
                        //将内容写到新文件当中
                        fosTo.write(bt, 0, c)
                    }
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Empties a directory one level deep: only plain files directly inside are deleted, while
     * subdirectories and the directory itself remain. A missing path or an empty directory counts
     * as success; only a blank path or an exception returns false.
     */
    fun deleteFile(filePath: String): Boolean {
        try {
            if (filePath.isBlank()) {
                return false
            }
            val file = File(filePath)
            if (!file.exists()) {
                return true
            }
            val fileList = file.listFiles()
            if (fileList.isNullOrEmpty()) {
                return true
            }
            fileList.forEach {
                if (it.isFile) {
                    it.delete()
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Deletes depth-first so each directory is already empty when its own delete runs.
     */
    fun deleteFiles(rootFile: File) {
        try {
            if (rootFile.isDirectory) {
                val files = rootFile.listFiles()
                for (file in files) {
                    deleteFiles(file)
                }
            }
            rootFile.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 排除不需要删除的文件
     */
    fun excludeFile(filePath: String, list: List<String>) {
        // Deletes every direct child of filePath whose name is not in list, e.g. list ['keep.txt']
        // removes all other entries. An empty list deletes nothing, and non-empty subdirectories
        // survive because File.delete fails on them.
        try {
            if (filePath.isBlank()) {
                return
            }
            val file = File(filePath)
            if (!file.exists()) {
                return
            }
            val fileList = file.listFiles()
            if (fileList.isNullOrEmpty()) {
                return
            }
            if (list.isNotEmpty()) {
                fileList.forEach {
                    if (list.contains(it.name).not()) {
                        it.delete()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns a file extension, not a MIME type: the resolver's type, e.g. 'image/png', maps to
     * 'png', and an unknown type yields null.
     */
    fun getMimeType(context: Context, uri: Uri): String? {
        return try {
            val cr = context.contentResolver
            MimeTypeMap.getSingleton().getExtensionFromMimeType(cr.getType(uri))
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns the text after the last dot, e.g. '/a/b.jpg' gives 'jpg', or null when there is no
     * dot.
     */
    fun getMimeType(absolutePath: String): String? {
        val substring = absolutePath.lastIndexOf(".")
        return if (substring != -1) {
            absolutePath.substring(substring+1)
        } else null
    }

    fun getFileSize(filePath: String): Long {
        val file = File(filePath)
        // A missing file reports 0, the same as an empty file.
        return if (file.exists()) {
            // 使用 File 的 length() 方法获取文件大小
            file.length()
        } else {0L}
    }

    fun convertFileToByteArray(file: File): ByteArray {
        // The array is sized from length() up front, so a 0-byte file gives an empty array.
        val size = file.length().toInt()
        val bytes = ByteArray(size)

        try {
            file.inputStream().use { buf: InputStream -> // 使用 inputStream() 创建输入流
                var readBytes = 0
                var offset = 0
                while (offset < size) {
                    // read may return fewer bytes than asked, so the offset advances until size
                    // bytes are filled or the stream ends early.
                    readBytes = buf.read(bytes, offset, size - offset)
                    if (readBytes == -1) {
                        // 读取到文件末尾，结束循环
                        break
                    }
                    offset += readBytes
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Any read error discards the partial data and returns an empty array.
            return ByteArray(0)
        }

        return bytes
    }
}
