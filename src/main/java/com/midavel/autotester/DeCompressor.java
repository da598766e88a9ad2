/*
 * Unpacks a ZIP or RAR archive into a directory, choosing the format from the text after the last
 * dot of the source name. deCompress first makes sure the target ends in a separator, because
 * unrar builds entry paths by plain string concatenation. ZIP goes through Ant's Expand task, and
 * RAR goes through the unrar Archive, which walks the file headers one by one.
 */
package com.midavel.autotester;

import de.innosystec.unrar.Archive;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Expand;

/**
 * 解压类
 * 
 * 完成相关解压缩功能
 *
 */
public class DeCompressor {

	/**
	 * 标准ZIP解压实现
	 * @param srcZip
	 * @param desDir
	 * @throws Exception
	 */
	private static void unzip(String srcZip, String desDir) throws Exception {
		Project p;
		try {
			p = new Project();
			Expand e = new Expand();
			e.setProject(p);
			e.setSrc(new File(srcZip));
			// Existing files are kept rather than overwritten, and entry names are read as GBK.
			e.setOverwrite(false);
			e.setDest(new File(desDir));
			e.setEncoding("gbk");
			e.execute();
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * RAR解压缩实现
	 * @param srcRar
	 * @param desDir
	 * @throws Exception
	 */
	private static void unrar(String srcRar, String desDir) throws Exception {
		Archive a = null;
		FileOutputStream fos = null;
		try {
			a = new Archive(new File(srcRar));
			// The canonical base gets a trailing separator, so the prefix check below cannot match
			// a sibling such as out2 when the target is out.
			String basePath = new File(desDir).getCanonicalPath();
			if (!basePath.endsWith(File.separator))
				basePath += File.separator;
			FileHeader fh = a.nextFileHeader();
			while (fh != null) {
				if (!fh.isDirectory()) {
					String compressFileName = fh.getFileNameString().trim();
					String desFileName = "";
					String desDirName = "";

					// 对不同操作系统目录解析
					if (File.separator.equals("/")) {
						// Separators are converted to the platform's, and the folder is the part
						// before the last one; e.g. desDir out/ with entry a\b.txt gives
						// out/a/b.txt and folder out/a.
						desFileName = desDir + compressFileName.replaceAll("\\\\", "/");
						desDirName = desFileName.substring(0, desFileName.lastIndexOf("/"));
					}
					else {
						desFileName = desDir + compressFileName.replaceAll("/", "\\\\");
						desDirName = desFileName.substring(0, desFileName.lastIndexOf("\\"));
					}

					File desFile = new File(desFileName);
					// An entry that resolves outside the target directory aborts the whole
					// extraction.
					if (!desFile.getCanonicalPath().startsWith(basePath))
						throw new Exception("Entry is outside of the target dir: " + compressFileName);

					// 创建对应目录
					File dir = new File(desDirName);
					if (!dir.exists() || !dir.isDirectory())
						dir.mkdirs();

					// 释放文件
					fos = new FileOutputStream(desFile);
					a.extractFile(fh, fos);
					fos.close();
					// Setting the stream to null after closing it keeps the finally block from
					// closing it a second time.
					fos = null;
				}
				fh = a.nextFileHeader();
			}
			a.close();
			a = null;
		} catch (Exception e) {
			throw e;
		} finally {
			if (fos != null) {
				try {
					fos.close();
					fos = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (a != null) {
				try {
					a.close();
					a = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 解压缩接口
	 * @param srcFile
	 * @param desDir
	 * @throws Exception
	 */
	public static void deCompress(String srcFile, String desDir) throws Exception {
		// 1、处理目录部分
		char lastChar = desDir.charAt(desDir.length() - 1);
		if (lastChar != '/' && lastChar != '\\') {
			desDir += File.separator;
		}

		// 2、解压缩部分
		String type = srcFile.substring(srcFile.lastIndexOf(".") + 1);
		if (type.equals("zip"))
			unzip(srcFile, desDir);
		else if (type.equals("rar"))
			unrar(srcFile, desDir);
		else
			throw new Exception("Only ZIP or RAR Format Supported.");
	}

}
