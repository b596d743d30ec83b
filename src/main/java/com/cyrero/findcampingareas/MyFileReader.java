/*
 * Loads a bundled asset in 4096-byte chunks into memory and returns it decoded as UTF-8; any read
 * failure becomes an unchecked exception naming the file.
 */
package com.cyrero.findcampingareas;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole asset, such as "Types.json" or "CONTENU_TYPES/3.json", as UTF-8 text.
 */
public class MyFileReader {

	public static String readFile(String filename, Context context) {
		try {
			InputStream in = context.getAssets().open(filename);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while((n = in.read(buffer)) != -1){
				out.write(buffer, 0, n);
			}
			in.close();
			// Decoding waits until every byte is in, so a multibyte character split across two
			// chunks stays whole.
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new RuntimeException("Cannot read asset " + filename, e);
		}
	}

}
