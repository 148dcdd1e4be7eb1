/*
 * Static helpers reached through Util's companion object. They turn operand strings into variable
 * or database values, URL-encode text, read UTF-8 text from streams, fetch a remote version number
 * and measure the default display. They also open and size bundled assets. Several depend on the
 * application-wide context from CaponateApplication.instance. The brace and parenthesis forms that
 * adaptFunctionScriptParameter produces are the ones getStringValueForSet dispatches on.
 */
package com.alvetra.caponate.kt.util

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import com.caponate.functionscript.variables.VariableManager
import com.alvetra.caponate.kt.CaponateApplication
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.interfaces.DataSource
import com.alvetra.caponate.kt.model.resource.CollectionResource
import android.util.Log
import com.alvetra.caponate.util.URLParser
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLEncoder
import kotlin.text.Charsets

class Util {
	companion object{
	/**
	 * A leading { selects a variable lookup and a leading ( a database lookup. Every brace or
	 * parenthesis in the operand is removed, not just the outer pair, so "{a{b}}" looks up "ab".
	 * Other operands are returned unchanged.
	 */
	fun getStringValueForSet(resource:CollectionResource?, operand:String): String {
		var value : String;
		if ( operand.startsWith("{") )
			value = VariableManager.getString( operand.replace("{", "").replace("}", "")  );
		else if ( operand.startsWith("(") ) {
			value =
				getStringValueFromDatabase(
					resource,
					operand.replace("(", "").replace(")", "")
				);
		}else
			value = operand
		return value;
}

fun replaceFieldsAndVariables(source: DataSource?, string:String, encode:Boolean, removeSystem:Boolean, ignoreVariables:Boolean, action: Action?):String {
	return string;
}

/**
 * If encoding fails, the error is printed and an empty string is returned.
 */
fun encode(s:String?):String {
	var n : String = "";
	try {
		n = URLEncoder.encode(s, "UTF-8");
	} catch ( e:UnsupportedEncodingException){
		e.printStackTrace();
	}
	return n;
}

/**
 * Resolves the name inside the app's database directory, e.g. "app.db" gives an absolute path
 * ending in /app.db.
 */
fun getDatabasePath(s:String?):String{
	return CaponateApplication.instance.applicationContext.getDatabasePath(s).absolutePath;
}



fun readListOfLinesFromInputStream(inputStream: InputStream):List<String> {
	var lines:MutableList<String> = mutableListOf<String>();
	var reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8));
	// useLines closes the reader, and with it the stream, once all lines are collected.
	reader.useLines { it.forEach {   lines.add(it) } }
	return lines

}

fun readOneLineFromInputStream(inputStream: InputStream):String {
	var reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8));
	// first() throws NoSuchElementException on an empty stream; the stream is closed after the
	// first line.
	return reader.useLines { it.first() };

}

fun getRemoteVersion(url:String, timeout:Int):Int {
	val hash : String = url.substring(url.lastIndexOf("/")+1);
	val url : String = url.substring(0,url.lastIndexOf("/")+1);
	var version = -1;
	try {
		val serverUrl : URL = URL(URLParser.parse(url + "getVersionByHash/" + hash));
		val conn = serverUrl.openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		// The whole body must parse as an integer; a trailing newline makes toInt throw, which
		// also yields -1.
		version = conn.getInputStream().use { Util.readFullString(it).toInt() };
	} catch ( e:Exception ) { e.printStackTrace();}
	return version;
}

fun getStringValueFromDatabase(resource:CollectionResource?, key:String):String{
	return "test";
}

/**
 * Decodes only after all 1024-byte chunks are collected, so UTF-8 characters split across chunks
 * still decode. The stream is left open.
 */
@Throws(IOException::class)
fun readFullString(inputStream: InputStream):String {
	val bos : ByteArrayOutputStream = ByteArrayOutputStream();
	val buffer = ByteArray(1024);
	var len = 0;
	while ((inputStream.read(buffer).also { len = it }) != -1) {
		bos.write(buffer, 0, len);
	}
	return String(bos.toByteArray(), Charsets.UTF_8);
}



/**
 * A 1080x1920 display gives 1080 in either orientation.
 */
fun getSmallSideSize() : Int{
	val wm: WindowManager = CaponateApplication.instance.applicationContext.getSystemService(
		Context.WINDOW_SERVICE) as WindowManager;
	val display = wm.getDefaultDisplay();
	val size = Point();
	display.getSize(size);
	val width: Int = size.x;
	val height = size.y;
	if(width > height) { return height; } else { return width; }
}

/**
 * The same 1080x1920 display gives 1920.
 */
fun getBigSideSize() : Int{
	val wm : WindowManager = CaponateApplication.instance.applicationContext.getSystemService(
		Context.WINDOW_SERVICE) as WindowManager;
	val display = wm.getDefaultDisplay();
	val size = Point();
	display.getSize(size);
	val width = size.x;
	val height = size.y;
	if(width > height) { return width; } else { return height; }
}

fun getRealWidth():Int {
	return 1

}

fun loadLinesUTF8 (inputStream:InputStream) : List<String> {
	var lines : MutableList<String> = mutableListOf();
	var reader : BufferedReader = BufferedReader(InputStreamReader(inputStream));
	// forEachLine reads to the end and then closes the reader.
	reader.forEachLine { lines.add(it) }
	return lines;
}


/**
 * The caller must close the returned stream.
 */
fun getAssetsFile(name:String) : InputStream {
	return CaponateApplication.instance.applicationContext.assets.open(name);
}

fun getAssetsFileSize (name:String) : Long {
	val assets = CaponateApplication.instance.applicationContext.assets;
	try {
		return assets.openFd(name).use { it.getLength() };
	}catch (e:IOException){
		Log.d("XXXX", "Error getting assets file size, trying with alternative method");
		e.printStackTrace();
		// Compressed assets can't be opened as a descriptor, so count the bytes instead
		var count : Int = 0;
		// If this read also fails, the bytes counted so far are returned, which is 0 for a missing
		// asset.
		try {
			assets.open(name).use { inputStream ->
				while ( inputStream.read() != -1 ){
					count =  count + 1;
				}
			}
		} catch (e: IOException){
			e.printStackTrace();
		}
		return count.toLong();
	}
}

/**
 * Strips one pair of matching quotes. var.x becomes {var.x} and cookie.x becomes {cookie.x}, while
 * system.x becomes {x} and db.x becomes (x). Since startsWith has checked the prefix, replaceFirst
 * removes it at index 0.
 */
fun adaptFunctionScriptParameter(originalParameter:String):String {
	var parameter : String = originalParameter;
	if ( parameter.startsWith("\"") && parameter.endsWith("\""))
		parameter = parameter.substring(1, parameter.length-1)
	else if ( parameter.startsWith("'") && parameter.endsWith("'"))
		parameter = parameter.substring(1, parameter.length-1)
	else if ( parameter.startsWith("cookie.") || parameter.startsWith("var."))
		parameter = "{" + parameter + "}";
	else if ( parameter.startsWith("system."))
		parameter = "{" + Regex("system.").replaceFirst(parameter, "") + "}";
	else if ( parameter.startsWith("db."))
		parameter = "(" + Regex("db.").replaceFirst(parameter, "") + ")"
	return parameter
	}

}
}
