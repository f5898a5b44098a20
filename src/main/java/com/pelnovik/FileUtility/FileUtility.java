/*
 * Checks whether a named file in the app's private storage can be opened and is non-empty, and
 * reports the outcome as a FileState. CheckFile records the byte count it reads in the size field,
 * and FileSize returns that field, so FileSize is only meaningful after a CheckFile call.
 */
package com.pelnovik.FileUtility;

import android.content.Context;
import android.util.Log;

import com.pelnovik.DanceInBreeze.DebugMessage;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileUtility {

    public enum FileState{
        FileSizeZero,FileNull,Success
    }


    Context context;
    public FileUtility(Context context){
        this.context = context;
    }
    /**
     * Only updated when the file opens; a failed CheckFile leaves the previous call's value in
     * place.
     */
    int size = 0;


    public FileState CheckFile(String filePath) {
        //////////////////////////////////////////////////
        // ファイルのチェック                           //
        //////////////////////////////////////////////////
        String[] filePathSplit = filePath.split("/");
        // Only the last path segment is used, so "logs/day/data.txt" opens "data.txt".
        String fileName = filePathSplit[filePathSplit.length -1];
        FileInputStream file =null;
        // Stays Success unless the empty-file check or a catch below replaces it.
        FileState fileState = FileState.Success;

        try {
            file = context.openFileInput(fileName);
            if (file == null) {
                DebugMessage.Log(true, "CheckFile() : file == null ", Log.ERROR);
                fileState = FileState.FileNull;
            } else {

                //ファイルサイズの取得
                size = file.available();  //ファイルサイズ
                // Size is stored before this test, so an empty file leaves FileSize() returning 0.
                if(size == 0){
                    DebugMessage.Log(true, "CheckFile() : fileSize == 0", Log.ERROR);
                    fileState  = FileState.FileSizeZero;
                }
            }

        } catch (FileNotFoundException e) {
            DebugMessage.Log(true, "CheckFile() : " + e.getMessage(), Log.ERROR);
            e.printStackTrace();
            fileState = FileState.FileNull;
        } catch (IOException e) {
            DebugMessage.Log(true, "CheckFile() : " + e.getMessage(), Log.ERROR);
            e.printStackTrace();
            fileState = FileState.FileNull;
        } catch (Exception e) {
            DebugMessage.Log(true, "CheckFile() : " + e.getMessage(), Log.ERROR);
            e.printStackTrace();
            // Every failure maps to FileNull, so callers cannot tell a missing file from an
            // unreadable one.
            fileState = FileState.FileNull;
        }finally {
            // Closing here releases the stream on every path; a close failure is only logged and
            // does not change the returned state.
            if (file != null) {
                try {
                    file.close();
                }  catch (IOException e) {
                    DebugMessage.Log(true, "CheckFile() :close() " + e.getMessage(), Log.ERROR);
                    e.printStackTrace();
                }
            }
        }
        return fileState;
    }

    /**
     * Returns the byte count from the latest CheckFile that opened its file.
     */
    public int FileSize(){
        return size;
    }
}
