/*
 * Manages report record files under the app's files directory and the comma-separated
 * "CAN_REPORT_FILES" list naming the files that are ready to upload. Records are written one per
 * line, each ending in "#@#". writeWithHeader rewrites a file's first line in place.
 * getExistingFiles returns the listed names whose files still exist. removeReportFile drops a name
 * from the list and then deletes its file. RecordSaver writes and lists the files, and
 * UploadManager reads and removes them.
 */
package com.mivaro.mobile.epa.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.mobile.epa.report.util.SNLog;
import com.mivaro.mobile.epa.report.util.SPUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ReportFileStore {

    /**
     * Combines the two steps: read the names from preferences, then keep those whose files exist.
     */
    public static List<String> getExistingFiles(Context context, int actionType) {
        return filterExistingFiles(actionType, readFileList(context, actionType), context);
    }


    public static List<String> readFileList(Context context, int actionType) {
        SharedPreferences preferences = SPUtils.getSNAgentSP(context);

        // The same key is read whatever actionType is, so the action-type check below changes
        // nothing.
        String filelist = preferences.getString("CAN_REPORT_FILES", "");

        if (actionType == 0) {
            filelist = preferences.getString("CAN_REPORT_FILES", "");
        }

        List<String> filenames = new ArrayList<>();

        if (TextUtils.isEmpty(filelist)) {
            return filenames;
        }

        // Empty pieces are skipped. For example, "a,,b" gives [a, b], and an empty list string
        // gives an empty list.
        String[] filelistArray = filelist.split(",");
        for (String filename : filelistArray) {
            if (!TextUtils.isEmpty(filename)) {
                filenames.add(filename);
            }
        }
        return filenames;
    }

    /**
     * Keeps the order of the input and drops names whose file is absent from the record directory.
     */
    public static List<String> filterExistingFiles(int actionType,
                                                   List<String> filenames,
                                                   Context context) {
        List<String> trimmed = new ArrayList<>();
        for (String filename : filenames) {
            File file = new File(getRecordDir(context), filename);

            if (actionType == 0) {
                file = new File(getRecordDir(context), filename);
            }

            if (file.exists()) {
                trimmed.add(filename);
            }
        }
        return trimmed;
    }

    /**
     * The directories are created on demand, so callers can build file paths under them without
     * checking first.
     */
    public static File getRootDir(Context context) {
        File root = new File(context.getFilesDir(), "__snreport");
        if (!root.exists()) {
            root.mkdirs();
        }
        return root;
    }

    public static File getRecordDir(Context context) {
        File dir = new File(getRootDir(context), "record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Opens the file in append mode and creates it if it is absent. Each call writes content, then
     * "#@#", then a line separator. An IOException is printed and not rethrown, so a failed write
     * is silent to the caller.
     */
    public static void appendLine(String content, File file) {
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(file, true));

            bw.write(content);
            bw.write('#');
            bw.write('@');
            bw.write('#');
            bw.newLine();
            bw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != bw) {
                try {
                    bw.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static void deleteFile(File path, String name) {
        File file = new File(path, name);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void writeWithHeader(File input, String header) {
        // An existing empty file just gets the header as its only line. A file that does not exist
        // falls to the else branch, where opening it for reading throws, so nothing is written.
        if (input.exists() && input.length() == 0L) {
            SNLog.e("************     ", "newSave" + header);
            appendLine(header, input);
        } else {
            SNLog.e("************     ", "update" + header);
            String str;
            BufferedReader br = null;
            BufferedWriter bw = null;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(input);
                br = new BufferedReader(new InputStreamReader(fileInputStream));
                boolean isFirstLine = true;
                StringBuilder allRecord = new StringBuilder();
                // readLine strips line endings, so each line is rebuilt with '\n'. Only the first
                // line is swapped for header + "#@#".
                while ((str = br.readLine()) != null) {
                    if (isFirstLine) {
                        str = header + "#@#";
                        isFirstLine = false;
                    }
                    allRecord.append(str);
                    allRecord.append('\n');
                }
                // Opening with append false truncates the file, and the whole rebuilt content is
                // then written back.
                bw = new BufferedWriter(new FileWriter(input, false));
                bw.write(allRecord.toString());
                SNLog.d("SNReport", "-------------------------");
                SNLog.d("SNReport", allRecord.toString());
                SNLog.d("SNReport", "-------------------------");
                bw.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != bw) {
                    try {
                        bw.close();
                    } catch (Exception e) {
                    }
                }
                if (null != br) {
                    try {
                        br.close();
                    } catch (Exception e) {
                    }
                }
                if (null != fileInputStream) {
                    try {
                        fileInputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public static void removeFileName(Context context, int actionType, String name) {
        // The list is rebuilt from names whose files still exist, so stale entries are dropped
        // along with name. For example, "a,b,c" where b's file is gone, removing "a", becomes "c".
        List<String> filenames = getExistingFiles(context, actionType);
        filenames.remove(name);
        SharedPreferences preferences = SPUtils.getSNAgentSP(context);
        SharedPreferences.Editor editor = preferences.edit();
        String separator = "";
        StringBuilder filelist = new StringBuilder("");
        for (String filename : filenames) {
            filelist.append(separator);
            filelist.append(filename);
            separator = ",";
        }

        // Only action type 0 writes the list back. For other types the commit has no changes.
        if (actionType == 0) {
            editor.putString("CAN_REPORT_FILES", filelist.toString());
        }
        editor.commit();
    }

    /**
     * The name is taken off the list before the file is deleted. The record directory is used only
     * for action type 0.
     */
    public static void removeReportFile(Context context, int actionType, String lastFile) {
        removeFileName(context, actionType, lastFile);
        File path = null;
        switch (actionType) {
            case 0:
                path = getRecordDir(context);
                break;
        }
        deleteFile(path, lastFile);
    }
}
