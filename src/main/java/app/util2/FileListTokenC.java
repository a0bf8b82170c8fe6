package app.util2;

import b.f.d.d0.a;

import app.model.Header;

import java.util.List;

/**
 * Binds the type argument List<Header> in a concrete, final subclass.
 */
public final class FileListTokenC extends a<List<Header>> {}
