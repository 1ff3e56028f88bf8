package com.tencent.upload;

/**
 * Stand-in for the cloud upload SDK, which no registry serves: its constants (only the file type the
 * app passes).
 */
public class Const {

	public enum FileType {
		File
	}
}
