// Stand-in (stubs/) for the native bsdiff patch library, which no registry serves: it applies
// a bsdiff patch with io.sigpipe:jbsdiff instead of native code.
package com.cundong.utils;

import io.sigpipe.jbsdiff.Patch;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PatchUtils {

	/**
	 * Writes newApk as oldApk with the bsdiff patch applied; returns 0 on success.
	 */
	public static int patch(String oldApk, String newApk, String patch) {
		try {
			byte[] oldBytes = Files.readAllBytes(Paths.get(oldApk));
			byte[] patchBytes = Files.readAllBytes(Paths.get(patch));
			try (OutputStream out = new FileOutputStream(newApk)) {
				Patch.patch(oldBytes, patchBytes, out);
			}
			return 0;
		} catch (Exception e) {
			throw new IllegalStateException("补丁合成失败：" + e.getMessage(), e);
		}
	}
}
