/*
 * Serializable book record that is built only from JSON text through getObjectByJson; it has
 * getters but no setters. Parsing fails softly: null input or text that is not a JSON object gives
 * null. Missing keys become empty strings through optString.
 */
package com.gartetor.bookstore.document;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图书信息(微信分享过来的书)
 */
public class BookInfo implements Serializable {

	/**
	 * A fixed id keeps serialized instances readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String author;
	private String publisher;
	private String isbn;
	private String coverUrl;

	/**
	 * 由JSON文本生成；文本不是JSON对象时返回null
	 */
	public static BookInfo getObjectByJson(String json) {
		if (json == null) {
			return null;
		}
		JSONObject obj;
		try {
			// Throws for text that is not a JSON object, including a JSON array.
			obj = new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
		BookInfo book = new BookInfo();
		// optString returns an empty string when the key is absent, so a parsed book has non-null
		// fields.
		book.id = obj.optString("id");
		book.title = obj.optString("title");
		book.author = obj.optString("author");
		book.publisher = obj.optString("publisher");
		book.isbn = obj.optString("isbn");
		book.coverUrl = obj.optString("coverUrl");
		return book;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getIsbn() {
		return isbn;
	}

	public String getCoverUrl() {
		return coverUrl;
	}
}
