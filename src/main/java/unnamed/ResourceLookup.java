/*
 * Looks up generated resource IDs by name through reflection on the app's R inner classes, and
 * unpacks zip archives into a folder. Each getter loads its R class from the context's package
 * name on first use, keeps it in a static field and reads the named static int, returning 0 on any
 * failure. unzip writes each entry that resolves inside the target folder and returns the written
 * file names joined by commas.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Developer-defined resource lookup
 */
public final class ResourceLookup {
	/**
	 * R inner classes filled lazily by the getters; a failed load leaves the field null, so the
	 * next call tries again.
	 */
	private static Class idClass;
	private static Class layoutClass;
	private static Class drawableClass;
	private static Class attrClass;
	private static Class stringClass;
	private static Class styleClass;

	/**
	 * 获取资源ID，资源限id文件
	 * 
	 * @param context
	 * @param resName
	 * @return 资源ID
	 */
	public static int getId(Context context, String resName) {
		if (idClass == null) {
			try {
				// The class name is built from the package name, e.g. "com.example.game" gives
				// "com.example.game.R$id", so R must sit in that package.
				idClass = Class.forName(context.getPackageName() + ".R$id");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (idClass != null) {
			try {
				// getInt reads a static field, so the object argument is not used; an unknown name
				// prints NoSuchFieldException and falls through to 0.
				return idClass.getField(resName).getInt(idClass);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		// 0 is returned for every failure, so callers cannot tell a missing resource from a failed
		// class load.
		return 0;
	}

	/**
	 * 解ZIP包
	 * 
	 * @param zipFile
	 * @param folderPath
	 * @return 解压出的文件名，以逗号分隔
	 */
	public static String unzip(File zipFile, File folderPath) {
		ZipFile tempZip = null;
		FileOutputStream out = null;
		StringBuilder stringBuilder = new StringBuilder();
		try {
			tempZip = new ZipFile(zipFile);
			Enumeration emu = tempZip.entries();
			InputStream in = null;
			ZipEntry entry = null;
			File desFile = null;
			folderPath.mkdirs();
			boolean isComma = false;
			while (emu.hasMoreElements()) {
				entry = (ZipEntry) emu.nextElement();
				String name = entry.getName();
				if (entry.isDirectory()) {
					// Directory entries end with '/', which is removed before the folder is made;
					// only folders that resolve inside folderPath are created.
					name = name.substring(0, name.length() - 1);
					desFile = new File(folderPath.getPath() + File.separator + name);
					if (isInsideFolder(folderPath, desFile)) {
						desFile.mkdirs();
					}
					continue;
				}
				// Entries whose canonical path leaves folderPath, such as ../x, are skipped, so
				// nothing is written outside it.
				if (!isInsideFolder(folderPath, new File(folderPath.getPath() + File.separator + name))) {
					continue;
				}
				// Parent folders of a nested entry are created first, e.g. a/b/c.txt makes a/b.
				int index = name.lastIndexOf("/");
				if (index != -1) {
					desFile = new File(folderPath.getPath() + File.separator + name.substring(0, index));
					desFile.mkdirs();
				}
				desFile = new File(folderPath.getPath() + File.separator + entry.getName());
				if (isComma) {
					stringBuilder.append(",");
				}
				// Only the last path segment is recorded; a comma goes before every name except
				// the first.
				stringBuilder.append(desFile.getName());
				try {
					in = tempZip.getInputStream(entry);
					out = new FileOutputStream(desFile);
					byte buffer[] = new byte[1024];
					int realLength;
					while ((realLength = in.read(buffer)) != -1) {
						out.write(buffer, 0, realLength);
					}
					out.flush();
					isComma = true;
				} catch (IOException ex) {
					ex.printStackTrace();
					// A copy failure ends the whole extraction: the outer catch prints it and the
					// names gathered so far are returned.
					throw new IOException("解压失败：" + ex.toString());
				} finally {
					try {
						if (in != null) {
							in.close();
						}
					} catch (IOException e) {
						// 忽略异常
					}
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
						// 忽略异常
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (tempZip != null) {
					tempZip.close();
				}
			} catch (IOException e) {
				// 忽略异常
			}
		}

		// An archive that cannot be opened gives an empty string.
		return stringBuilder.toString();
	}

	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		String target = file.getCanonicalPath();
		// The separator is added so a sibling such as /data/appX is not taken as inside /data/app;
		// the folder itself also counts as inside.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	/**
	 * 获取资源Layout，资源限layout文件
	 * 
	 * @param context
	 * @param resName
	 * @return 资源ID
	 */
	public static int getLayout(Context context, String resName) {
		if (layoutClass == null) {
			try {
				// Same lazy load and 0-on-failure as getId, using R$layout.
				layoutClass = Class.forName(context.getPackageName() + ".R$layout");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (layoutClass != null) {
			try {
				return layoutClass.getField(resName).getInt(layoutClass);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * 获取资源Drawable
	 * 
	 * @param context
	 * @param resName
	 * @return 资源ID
	 */
	public static int getDrawable(Context context, String resName) {
		if (drawableClass == null) {
			try {
				// Same lazy load and 0-on-failure as getId, using R$drawable.
				drawableClass = Class.forName(context.getPackageName() + ".R$drawable");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (drawableClass != null) {
			try {
				return drawableClass.getField(resName).getInt(drawableClass);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * 获取资源String
	 * 
	 * @param context
	 * @param resName
	 * @return 资源ID
	 */
	public static int getString(Context context, String resName) {
		if (stringClass == null) {
			try {
				// Same lazy load and 0-on-failure as getId, using R$string.
				stringClass = Class.forName(context.getPackageName() + ".R$string");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (stringClass != null) {
			try {
				return stringClass.getField(resName).getInt(stringClass);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * 获取资源Style
	 * 
	 * @param context
	 * @param resName
	 * @return 资源ID
	 */
	public static int getStyle(Context context, String resName) {
		if (styleClass == null) {
			try {
				// Same lazy load and 0-on-failure as getId, using R$style.
				styleClass = Class.forName(context.getPackageName() + ".R$style");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (styleClass != null) {
			try {
				return styleClass.getField(resName).getInt(styleClass);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * 获取资源Attr
	 * 
	 * @param context
	 * @param resName
	 * @return 资源ID
	 */
	public static int getAttr(Context context, String resName) {
		if (attrClass == null) {
			try {
				// Same lazy load and 0-on-failure as getId, using R$attr.
				attrClass = Class.forName(context.getPackageName() + ".R$attr");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (attrClass != null) {
			try {
				return attrClass.getField(resName).getInt(attrClass);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
}
