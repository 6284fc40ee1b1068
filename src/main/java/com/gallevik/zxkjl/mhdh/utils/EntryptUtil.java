/*
 * Reads a whole file into memory, XORs each byte with the low eight bits of its index, and either
 * writes the result to a new file or decodes it as a Bitmap. Because XOR with the same key undoes
 * itself, encrypting and decrypting are the same operation.
 */
package com.gallevik.zxkjl.mhdh.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class EntryptUtil {

	public static void entryptFile(String fileName, String newFileName)throws Exception {
		FileInputStream fis = new FileInputStream(fileName);
		int length = fis.available();
		byte[] datas = new byte[length];
		fis.read(datas);
		fis.close();
		for(int i=0;i<length;i++){
			// Compound assignment narrows i to a byte, so index 300 is XORed with 44 (300 minus
			// 256), and the key repeats every 256 bytes.
			datas[i] ^= i;
		}
		FileOutputStream fos = new FileOutputStream(new File(newFileName));
		fos.write(datas);
		fos.close();
		
	}
	public static void detryptFile(String fileName, String newFileName) throws Exception {
		FileInputStream fis = new FileInputStream(fileName);
		int length = fis.available();
		byte[] datas = new byte[length];
		fis.read(datas);
		fis.close();
		for(int i=0;i<length;i++){
			datas[i] ^= i;
		}
		FileOutputStream fos = new FileOutputStream(new File(newFileName));
		fos.write(datas);
		fos.close();
	}
	public static Bitmap detryptFileToBitmap(String fileName) {
		Bitmap bmp = null;
		try {
			FileInputStream fis = new FileInputStream(fileName);
			int length = fis.available();
			byte[] datas = new byte[length];
			fis.read(datas);
			fis.close();
			for (int i = 0; i < length; i++) {
				datas[i] ^= i;
			}
			// Any failure while reading or decoding is caught, so the method returns null.
			bmp = BitmapFactory.decodeByteArray(datas, 0, datas.length);
		} catch (Exception e) {

		}
		return bmp;
	}
	public static Bitmap detryptFileToBitmap(InputStream fileInputStream) {
		Bitmap bmp = null;
		try {
			InputStream fis = fileInputStream;
			int length = fis.available();
			byte[] datas = new byte[length];
			fis.read(datas);
			// The caller's stream is closed here, even though this method did not open it.
			fis.close();
			for (int i = 0; i < length; i++) {
				datas[i] ^= i;
			}
			bmp = BitmapFactory.decodeByteArray(datas, 0, datas.length);
		} catch (Exception e) {

		}
		return bmp;
	}
	
}
