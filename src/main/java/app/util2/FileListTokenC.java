/*
 * Gson type token giving Gson the full List of Header type at runtime.
 */
package app.util2;

import app.model.Header;

import java.util.List;

import com.google.gson.reflect.TypeToken;

public final class FileListTokenC extends TypeToken<List<Header>> {}
