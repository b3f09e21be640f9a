/*
 * Keeps key=value settings in one private app file through FileReader and FileWriter, both built
 * on MainActivity.instance, which must be non-null. save(values) loads the stored map, overlays
 * the new values and rewrites the whole file.
 */
package com.quatabex.scanner.framework

import com.quatabex.scanner.MainActivity

class ConfigurationManager(file: String) {
    private val fileName: String = file

    fun exists(): Boolean {
        return FileReader(MainActivity.instance!!).exists(fileName)
    }

    fun load(): HashMap<String, String> {
        return read(FileReader(MainActivity.instance!!).readText(fileName))
    }

    fun loadText(): String {
        return FileReader(MainActivity.instance!!).readText(fileName)
    }

    fun read(text: String): HashMap<String, String> {
        val rst = HashMap<String, String>()
        text.split('\n').forEach {
            val eqPos = it.indexOf('=')
            // The key is everything before the first '=', so "a=b=c" gives key "a" and value
            // "b=c". A line without '=', or one starting with it, becomes a key with an empty
            // value.
            val (key, value) = if(eqPos > 0) Pair(it.substring(0, eqPos), it.substring(eqPos+1)) else Pair(it, "")
            if(key.trim() != "") {
                // Keys and values are not trimmed, and a later duplicate key overwrites an earlier
                // one.
                rst[key] = value
            }
        }
        return rst
    }

    fun read(fields: HashMap<String, String>): String {
        val sb = StringBuilder()
        for(field in fields.keys) {
            // Lines are written in HashMap order, which is unspecified.
            sb.append(field + '=' + fields[field] + '\n');
        }
        return sb.toString();
    }

    fun save(key: String, value: String): Boolean {
        val map = HashMap<String, String>();
        map.put(key, value);
        return save(map);
    }

    fun save(values: HashMap<String, String>): Boolean {
        // A missing file loads as an empty map, so the first save writes only the new values.
        val stored = load()
        val merged = merge(stored, values)
        val sb = StringBuilder()
        for(field in merged.keys) {
            sb.append(field + '=' + merged[field] + '\n');
        }
        FileWriter(MainActivity.instance!!).write(fileName, sb.toString())
        // Always returns true, because FileWriter logs write errors instead of throwing them.
        return true
    }

    fun save(text: String): Boolean {
        FileWriter(MainActivity.instance!!).write(fileName, text)
        return true
    }

    private fun merge(to: HashMap<String, String>, from:HashMap<String, String>): HashMap<String, String> {
        for(key in from.keys) {
            to.put(key, from[key].toString())
        }
        return to;
    }
}
