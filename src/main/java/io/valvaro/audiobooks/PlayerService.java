/*
 * Plays a book's records through one ExoPlayer and mirrors the player's state into a media session
 * and its notification. A client binds and calls PlayerBinder.playBook, which stores the book,
 * asks for its cover and hands control to the session callback. resolveAudioLink sets the current
 * record's link off the main thread, and preparePlayback then loads that link, so the link has to
 * be resolved first. saveProgress writes progress to the preferences and the database, and errors
 * go out as a broadcast limited to this package. The package-visible fields are shared state that
 * the session callback and the player and bitmap listeners receive the service to work on.
 */
package io.valvaro.audiobooks;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.firebase.storage.FirebaseStorage;

import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.valvaro.audiobaza4.R;
import io.valvaro.audiobooks.database.DatabaseManager;
import io.valvaro.audiobooks.models.Book;
import io.valvaro.audiobooks.models.Record;
import io.valvaro.audiobooks.util.CallCanceller;
import io.valvaro.audiobooks.util.MediaNotificationBuilder;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

/**
 * Plays the current record of a book; bound by PlayerFragment and started while playing. The media
 * session's commands reach MediaSessionCallback, which works on the fields below.
 */
public class PlayerService extends Service {

    /**
     * One id for every notification, so starting foreground, stopping it and a plain notify all
     * update the same notification.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * The channel is created in onCreate on Android O and later, and updateForeground sets it on
     * every notification.
     */
    private static final String CHANNEL_ID = "player";

    /**
     * Created in onCreate and released in onDestroy; the binder methods assume it exists.
     */
    SimpleExoPlayer player;

    // Pauses when headphones are unplugged.
    final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Goes through the session callback, the same path a pause command takes.
            sessionCallback.onPause();
        }
    };

    /**
     * Null until playBook runs. updateMetadata, updateForeground and saveProgress check for null,
     * but resolveAudioLink and preparePlayback read it directly.
     */
    Book currentBook;

    PlaybackPreferences bookStore;

    MediaSessionCompat mediaSession;

    /**
     * setState on this shared builder changes the state and keeps these advertised actions.
     */
    final PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder().setActions(
            PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE
                    | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                    | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SEEK_TO);

    /**
     * updateForeground reads this to choose between a foreground, a plain or a removed
     * notification.
     */
    int playbackState = PlaybackStateCompat.STATE_NONE;

    final CompositeDisposable disposables = new CompositeDisposable();

    boolean prepared = false;

    AudioManager audioManager;

    /**
     * Set only on Android O and later; it stays null on older versions.
     */
    AudioFocusRequest focusRequest;

    MediaSessionCallback sessionCallback;

    // Losing the focus pauses playback.
    final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> {
        // A can-duck loss and a focus gain fall through with no action.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            sessionCallback.onPause();
        }
    };

    /**
     * Set by playBook. While it is true, isReady reports false even when the player is ready.
     */
    boolean firstRun = true;

    Bitmap artwork;

    private MediaMetadataCompat metadata;

    /**
     * Starts as false, so a new subscriber gets a value at once.
     */
    private final BehaviorSubject<Boolean> readySubject = BehaviorSubject.createDefault(false);

    private final DatabaseManager database = new DatabaseManager();

    private final PlayerBinder binder = new PlayerBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        bookStore = new PlaybackPreferences(this);
        database.open(getApplicationContext(), "audiobooks.db", 1);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The focus request and the notification channel are built only where these APIs exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    .setOnAudioFocusChangeListener(focusListener).build();
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Воспроизведение", NotificationManager.IMPORTANCE_LOW));
        }
        player = new SimpleExoPlayer.Builder(this).build();
        player.addListener(new PlayerEventListener(this));
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // Any state other than READY, including buffering, emits false.
                readySubject.onNext(state == Player.STATE_READY);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // The error is reported first, and then playback stops through the session
                // callback.
                fail("Ошибка воспроизведения");
                sessionCallback.onStop();
            }
        });
        // The focus listener, the noisy receiver and the player's error handler all call through
        // this field.
        sessionCallback = new MediaSessionCallback(this);
        mediaSession = new MediaSessionCompat(this, "PlayerService");
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(sessionCallback);
        mediaSession.setSessionActivity(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE));
        // Publishes STATE_NONE at position 0 and speed 1, so controllers see a state before any
        // playback.
        mediaSession.setPlaybackState(stateBuilder.setState(playbackState, 0, 1f).build());
        // No book is current yet, so this publishes empty metadata.
        updateMetadata();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Media buttons and the notification's delete intent arrive here.
        MediaButtonReceiver.handleIntent(mediaSession, intent);
        // With START_NOT_STICKY, the system doesn't restart a killed service with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscriptions held in disposables before the session, the player and the
        // database are closed.
        disposables.dispose();
        mediaSession.release();
        player.release();
        database.close();
    }

    static void logSource(MediaSource source) {
        Timber.d("Media source: %s", source);
    }

    OkHttpClient httpClient() {
        return MainApplication.Companion.getClient();
    }

    /**
     * The session's metadata: the current record's id (the record list highlights it), its file
     * as title, the book's name and the cover loaded into artwork.
     */
    void updateMetadata() {
        final MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        // With no book, the builder stays empty, which clears the session's metadata.
        if (currentBook != null) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, currentBook.getCurrent().id)
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentBook.getCurrent().getFilename())
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentBook.getName())
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, artwork);
        }
        metadata = builder.build();
        mediaSession.setMetadata(metadata);
    }

    /**
     * Shows the notification; in the foreground while playing, removed once stopped.
     */
    void updateForeground() {
        // Does nothing until a book is current and its metadata has reached the controller.
        if (currentBook == null || mediaSession.getController().getMetadata() == null) {
            return;
        }
        final NotificationCompat.Builder builder = MediaNotificationBuilder.buildNotification(this, mediaSession)
                .setSmallIcon(R.drawable.ic_play_arrow_white_48dp)
                .setChannelId(CHANNEL_ID);
        if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
            startForeground(NOTIFICATION_ID, builder.build());
        } else {
            // The argument is true only when stopped, so the notification is removed then. In a
            // paused or buffering state it stays and is posted again below as an ordinary
            // notification.
            stopForeground(playbackState == PlaybackStateCompat.STATE_STOPPED);
            if (playbackState != PlaybackStateCompat.STATE_STOPPED) {
                NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, builder.build());
            }
        }
    }

    /**
     * Emits whether the current record's link is set: the downloaded file when it exists, else the
     * Yandex Disk download link. A failure sends the "AUDIO_BOOKS" broadcast.
     */
    Observable<Boolean> resolveAudioLink() {
        // The record, file and path are read on the calling thread; only the file check and the
        // HTTP call run on the io scheduler.
        final Record record = currentBook.getCurrent();
        final File file = new File(getExternalFilesDir(null), record.getFilename());
        final String path = currentBook.getCurrentAudio();
        return Observable.fromCallable(() -> {
            // A downloaded file wins and no request is made; the link becomes a file URI.
            if (file.exists()) {
                record.link = Uri.fromFile(file).toString();
                return true;
            }
            // The path is URL-encoded and the token comes from the preferences under "token". The
            // system property yandex.disk.api can replace the base URL, and the tests point it at
            // a local port that refuses connections.
            final Request request = new Request.Builder()
                    .header("Authorization", "OAuth " + bookStore.get("token"))
                    .url(System.getProperty("yandex.disk.api", "https://cloud-api.yandex.net")
                            + "/v1/disk/resources/download?path=" + URLEncoder.encode(path, "UTF-8"))
                    .tag("AUDIO")
                    .build();
            // The call object is kept so the catch can ask whether it was cancelled.
            final Call call = httpClient().newCall(request);
            // Try-with-resources closes the response. Any failure here lands in the catch, whether
            // from the network, a missing body or JSON without "href".
            try (Response response = call.execute()) {
                record.link = new JSONObject(response.body().string()).getString("href");
                return true;
            } catch (Exception e) {
                Timber.e(e);
                // A call cancelled for a newer record is no failure.
                if (!call.isCanceled()) {
                    fail("Аудиофайл не найден");
                }
                // False tells the subscriber that no link was set.
                return false;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Prepares the player on the current record's link at its saved position.
     */
    boolean preparePlayback() {
        try {
            final Record record = currentBook.getCurrent();
            // record.link is either the file URI or the download link that resolveAudioLink set.
            final ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(
                    new DefaultDataSourceFactory(this, "AudioBooks")).createMediaSource(MediaItem.fromUri(record.link));
            // Playback starts at the position stored for this record in the preferences.
            player.setMediaSource(new MediaSourceProvider(source).get(), bookStore.getRecordPosition(record));
            player.prepare();
            return true;
        } catch (Exception e) {
            // Any failure is logged, broadcast and reported to the caller as false.
            Timber.e(e);
            fail("Ошибка воспроизведения");
            return false;
        }
    }

    /**
     * Stores the book's record, position, speed and last read time in its database row and the
     * record's position and the book's last record in the preferences.
     */
    void saveProgress() {
        if (currentBook == null) {
            return;
        }
        currentBook.record = currentBook.getCurrent().id;
        // The position in milliseconds is truncated from long to int.
        currentBook.playPosition = (int) player.getCurrentPosition();
        // This reverses the picker mapping. Speed 1.0 gives round(4) - 1 = 3 and speed 1.5 gives
        // 5; speeds off the 0.25 grid round to the nearest step.
        currentBook.speedPosition = Math.round(player.getPlaybackParameters().speed / 0.25f) - 1;
        currentBook.lastRead = System.currentTimeMillis();
        bookStore.saveLastRecord(currentBook);
        bookStore.saveRecordPosition(currentBook.getCurrent(), currentBook.playPosition);
        // The database update is subscribed to and not awaited, and its errors are only logged.
        database.updateAsync(currentBook).subscribe(rows -> { }, Timber::e);
    }

    void stop() {
        sessionCallback.onStop();
    }

    private void fail(String message) {
        // setPackage keeps the broadcast inside this app, and the "message" extra carries the
        // text.
        sendBroadcast(new Intent("AUDIO_BOOKS").setPackage(getPackageName()).putExtra("message", message));
    }

    public class PlayerBinder extends Binder {

        /**
         * Makes the book current and plays its current record; a position given is stored as the
         * record's position first.
         */
        public void playBook(Book book, Integer position) {
            // A book that is playing is paused through the callback before currentBook changes.
            if (player.getPlayWhenReady()) {
                sessionCallback.onPause();
            }
            currentBook = book;
            firstRun = true;
            if (position != null) {
                // Stored before onPlay, so a later preparePlayback starts at this position through
                // getRecordPosition.
                bookStore.saveRecordPosition(book.getCurrent(), position);
            }
            bookStore.saveBook(book);
            // Metadata is published before the cover arrives, so artwork can still hold the
            // previous book's cover at this point.
            updateMetadata();
            // The cover loads from Firebase Storage in the background, and BitmapLoadListener
            // receives the result.
            GlideHelper.get(PlayerService.this).asBitmap()
                    .load(FirebaseStorage.getInstance().getReference(book.getImage()))
                    .listener(new BitmapLoadListener(PlayerService.this)).submit();
            sessionCallback.onPlay();
        }

        public void setSpeed(float speed) {
            // Changes only the speed; the pitch stays at the PlaybackParameters default.
            player.setPlaybackParameters(new PlaybackParameters(speed));
        }

        public float getSpeed() {
            return player.getPlaybackParameters().speed;
        }

        public boolean isReady() {
            return !firstRun && player.getPlaybackState() == Player.STATE_READY;
        }

        public boolean isPlaying() {
            return player.getPlayWhenReady();
        }

        public int getPosition() {
            // The position in milliseconds is cast to int.
            return (int) player.getCurrentPosition();
        }

        public int getDuration() {
            return (int) player.getDuration();
        }

        public void seekTo(int position) {
            player.seekTo(position);
        }

        public Book getBook() {
            return currentBook;
        }

        public PlayerService getService() {
            return PlayerService.this;
        }

        public MediaSessionCompat.Token getSessionToken() {
            return mediaSession.getSessionToken();
        }

        public PlaybackStateCompat getPlaybackState() {
            // Read from the session controller, so it returns the state last published to the
            // session.
            return mediaSession.getController().getPlaybackState();
        }

        public MediaMetadataCompat getMetadata() {
            // Returns the object updateMetadata last built, not the controller's copy.
            return metadata;
        }

        public Observable<Boolean> getReadySubject() {
            return readySubject;
        }
    }
}
