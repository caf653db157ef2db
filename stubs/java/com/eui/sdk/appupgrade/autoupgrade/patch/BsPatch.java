// Stand-in for the EUI upgrade SDK's BsPatch, written from its callers: applies a bsdiff patch to a file by handing
// on to the served jbsdiff library (io.sigpipe:jbsdiff).
package com.eui.sdk.appupgrade.autoupgrade.patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import io.sigpipe.jbsdiff.Patch;

public class BsPatch {
    /** Writes oldPath patched with patchPath to newPath; 0 on success, -1 when it fails. */
    public static int patch(String oldPath, String newPath, String patchPath) {
        File target = new File(newPath);
        try {
            byte[] old = Files.readAllBytes(new File(oldPath).toPath());
            byte[] patch = Files.readAllBytes(new File(patchPath).toPath());
            File dir = target.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            OutputStream out = new FileOutputStream(target);
            try {
                Patch.patch(old, patch, out);
            } finally {
                out.close();
            }
            return 0;
        } catch (Exception e) {
            target.delete();
            return -1;
        }
    }
}
