/*
 * Reads the phone's songs from the MediaStore audio table into a list of MusicInfo values.
 * instance() builds one shared loader around the first ContentResolver it is given. getMusicList()
 * then runs a fresh query on each call and copies each row's title, artist, duration and file
 * path, in title order.
 */
package com.dalnetix.mzdd.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs on the phone, read from the MediaStore audio table.
 */
public class MusicLoader {

	private static MusicLoader musicLoader;
	private ContentResolver contentResolver;

	private MusicLoader(ContentResolver contentResolver) {
		this.contentResolver = contentResolver;
	}

	/**
	 * Later calls get the first loader back, and the resolver they pass is ignored.
	 */
	public static synchronized MusicLoader instance(ContentResolver contentResolver) {
		if (musicLoader == null) {
			musicLoader = new MusicLoader(contentResolver);
		}
		return musicLoader;
	}

	/** All tracks marked as music, by title. */
	public List<MusicInfo> getMusicList() {
		List<MusicInfo> musicList = new ArrayList<MusicInfo>();
		// Selects only rows whose IS_MUSIC is not 0, so audio not marked as music is left out.
		Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
						MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA },
				MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[] { "0" },
				MediaStore.Audio.Media.TITLE);
		// query can return null, and an empty list is returned then.
		if (cursor == null)
			return musicList;
		try {
			while (cursor.moveToNext()) {
				MusicInfo info = new MusicInfo();
				// The column indexes follow the order of the projection array: title, artist,
				// duration, data.
				info.title = cursor.getString(0);
				info.artist = cursor.getString(1);
				info.duration = cursor.getLong(2);
				info.url = cursor.getString(3);
				musicList.add(info);
			}
		} finally {
			cursor.close();
		}
		return musicList;
	}

	public static class MusicInfo {
		private String title;
		private String artist;
		private long duration;
		/** Path of the audio file. */
		private String url;

		public String getTitle() {
			return title;
		}

		public String getArtist() {
			return artist;
		}

		public long getDuration() {
			return duration;
		}

		public String getUrl() {
			return url;
		}
	}
}
