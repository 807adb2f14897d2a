/*
 * Keeps one shared Gson, created on the first getInstance call, which Converter fetches through
 * getGson. The instance starts as a plain Gson, and setGson or setTypeAdater replace it. The
 * lenient Boolean adapter is registered only when the constructor is given true.
 */
package com.fenrotor.converter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class GsonConverter {
	// singleton
	private static GsonConverter instance = null;

	public TypeAdapter<Boolean> booleanAdapter = new TypeAdapter<Boolean>() {
		// tránh 1 số lỗi khi nhận Boolean |
		// một boolean chung chung có thể xuất hiện như 1 Boolean, số
		// (0/khác 0) hoặc string (true/false)
		@Override
		public Boolean read(JsonReader input) throws IOException {
			Boolean result = null;
			JsonToken tk = input.peek();
			// A number becomes true when nonzero (2 gives true, 0 gives false). A string goes
			// through parseBoolean, so only "true", in any letter case, gives true. Any other
			// token returns null.
			switch (tk) {
				case BOOLEAN:
					result = input.nextBoolean();
					break;
				case NUMBER:
					result = input.nextInt() != 0;
					break;
				case STRING:
					result = Boolean.parseBoolean(input.nextString());
					break;
				default:
					break;
			}
			return result;
		}

		@Override
		public void write(JsonWriter output, Boolean value) throws IOException {
			if (value != null) {
				output.value(value);
			} else {
				output.nullValue();
			}
		}
	};

	private Gson gson;

	/**
	 * Hàm khởi tạo Gson mặc định.
	 */
	private GsonConverter() {
		this(false);
	}

	private GsonConverter(boolean defaultAdapter) {
		if (defaultAdapter) {
			this.gson = new GsonBuilder().registerTypeAdapter(Boolean.class, this.booleanAdapter).create();
		} else {
			this.gson = new Gson();
		}
	}

	public static GsonConverter getInstance() {
		if (instance == null) {
			instance = new GsonConverter();
		}
		return instance;
	}

	public Gson getGson() {
		return gson;
	}

	public void setGson(Gson gson) {
		this.gson = gson;
	}

	public final void setTypeAdater(Class<?> clazzType, TypeAdapter<?> adapter) {
		// Builds a new Gson that holds only this one adapter, so adapters set by earlier calls are
		// not kept.
		this.gson = new GsonBuilder().registerTypeAdapter(clazzType, adapter).create();
	}
}
