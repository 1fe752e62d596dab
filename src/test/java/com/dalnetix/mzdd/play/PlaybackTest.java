package com.dalnetix.mzdd.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_LocalMusic;
import com.dalnetix.mzdd.service.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import stubs.host.AppStart;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneVisualizer.class)
public class PlaybackTest {

	static final String BASE = "http://api.storyapp.example/storynew";
	ShadowMediaPlayer player;
	MusicService service;
	Application app;

	/** The phone's MediaStore audio table. */
	public static class Songs extends ContentProvider {
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("create table audio(_id integer primary key, title, artist, duration integer, _data, is_music integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return db.query("audio", projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void phone() {
		app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
		Robolectric.setupContentProvider(Songs.class, "media");
	}

	void song(String title, String artist, String path, boolean music) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Audio.Media.TITLE, title);
		v.put(MediaStore.Audio.Media.ARTIST, artist);
		v.put(MediaStore.Audio.Media.DURATION, 61000);
		v.put(MediaStore.Audio.Media.DATA, path);
		v.put(MediaStore.Audio.Media.IS_MUSIC, music ? 1 : 0);
		app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
		playable(path);
	}

	static void playable(String... urls) {
		for (String u : urls) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(u), new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** The app's start, and the music service MainUI starts. */
	Activity start() throws Exception {
		long t=System.currentTimeMillis();
		Activity main = AppStart.launch();
		System.out.println("T launch "+(System.currentTimeMillis()-t));
		Intent started = shadowOf(app).getNextStartedService();
		service = Robolectric.buildService(MusicService.class, started).create().get();
		System.out.println("T created "+(System.currentTimeMillis()-t));
		waitFor(() -> ReflectionHelpers.getField(service, "spLogin") != null);
		return main;
	}

	static void waitFor(BooleanSupplier ok) throws InterruptedException {
		for (int i = 0; i < 200 && !ok.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(ok.getAsBoolean());
	}

	boolean playing(String url) {
		return player != null && DataSource.toDataSource(url).equals(player.getDataSource()) && player.isReallyPlaying();
	}

	@Test
	public void localMusic() throws Exception {
		System.out.println("T0 "+System.currentTimeMillis());
		song("晚安曲", "小林", "/sdcard/Music/b.mp3", true);
		song("铃声", "系统", "/sdcard/Ringtones/r.ogg", false);
		song("星星", "小王", "/sdcard/Music/a.mp3", true);
		long t0=System.currentTimeMillis();
		start();
		System.out.println("T start "+(System.currentTimeMillis()-t0));
		Activity list = AppStart.open(new Intent(app, Activity_LocalMusic.class));
		ListView lv = (ListView) list.findViewById(R.id.lv_localmusic);
		AppStart.run(100);
		System.out.println("TEXTS " + AppStart.texts(list.getWindow().getDecorView()));
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Activity play = AppStart.open(shadowOf(list).getNextStartedActivity());
		waitFor(() -> playing("/sdcard/Music/b.mp3"));
		System.out.println("T play "+(System.currentTimeMillis()-t0));
		AppStart.run(600);
		System.out.println("TEXTS " + AppStart.texts(play.getWindow().getDecorView()));
	}
}
