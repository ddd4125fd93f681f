/*
 * Tests MainActivity's name list, range spinners, menu actions, playback and back-button dialog
 * under Robolectric. The player is the static MainActivity.mediaPlayer, which outlives each
 * activity, so freshState resets it and Reg's cached preferences before every test. The shadow
 * player gets a fake one-second length for every clip and records each source it is given in
 * played. Clips are then compared by asset offset through clip(n). Tests advance the paused main
 * looper by hand to let posted work and clip endings happen.
 */
package com.lanvetix.namesofallah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Sources the shadow player looked up media info for, in order, so a test can see which names
     * were loaded.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void freshState() {
        // Nulls Reg's static pref so settings from an earlier test are not reused.
        ReflectionHelpers.setStaticField(Reg.class, "pref", null);
        // The static player keeps its state across tests, so it is put back to idle here.
        MainActivity.mediaPlayer.reset();
        // As on a device, a call in the wrong state throws or puts the player in its error state.
        shadowOf(MainActivity.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Clips are told apart by where they start in the resource apk.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        // The host's part: Robolectric decodes no sound, so each clip is given a length of 1 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    /**
     * Reg.context is set before the write, and the launch count is stored before the activity is
     * built so its creation sees it. launch(2) is the case that opens the rating prompt.
     */
    private MainActivity launch(int openingCount) {
        Reg.context = RuntimeEnvironment.getApplication();
        Reg.putSetting("openingfor", openingCount);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Builds the DataSource the player gets for audio/n.mp3. With the transform above, its key is
     * the clip's offset, so equal values mean the same file. Name n sits at row n − 1, e.g.
     * tapping row 4 plays clip(5).
     */
    private static DataSource clip(int n) throws IOException {
        try (AssetFileDescriptor file = RuntimeEnvironment.getApplication().getAssets().openFd("audio/" + n + ".mp3")) {
            return DataSource.toDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShows99NamesFromTheArrays() {
        MainActivity main = launch(1);
        Adapter rows = ((ListView) main.findViewById(R.id.lvNames)).getAdapter();
        // One row per name. Rows for names 1 and 99 are checked against every array at index n −
        // 1.
        assertEquals(99, rows.getCount());
        Resources res = main.getResources();
        for (int n : new int[] {1, 99}) {
            View row = rows.getView(n - 1, null, null);
            assertEquals(String.valueOf(n), text(row, R.id.tvId));
            assertEquals(res.getStringArray(R.array.arabic)[n - 1], text(row, R.id.tvArabic));
            assertEquals(res.getStringArray(R.array.tamil)[n - 1], text(row, R.id.tvTamil));
            assertEquals(res.getStringArray(R.array.tamilmeaning)[n - 1], text(row, R.id.tvTamilMeaning));
            assertEquals(res.getStringArray(R.array.english)[n - 1], text(row, R.id.tvEnglish));
        }
        assertEquals("As-Sabur (The Patient)", text(rows.getView(98, null, null), R.id.tvEnglish));
    }

    @Test
    public void endSpinnerIsRebuiltFromTheChosenStart() {
        MainActivity main = launch(1);
        Spinner start = main.findViewById(R.id.spStart), end = main.findViewById(R.id.spEnd);
        // The start spinner lists all 99 names, and the end spinner starts with 99 selected.
        assertEquals(99, start.getCount());
        assertEquals("99", end.getSelectedItem().toString());

        // Index 39 is name 40, which leaves 99 − 40 + 1 = 60 end choices starting at 40, with 99
        // still selected.
        start.setSelection(39);
        // The selection callback is posted, so the looper runs before the end spinner is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(60, end.getCount());
        assertEquals("40", end.getItemAtPosition(0).toString());
        assertEquals("99", end.getSelectedItem().toString());
    }

    @Test
    public void shareSendsTheTextAndStoreLinkThroughAChooser() {
        MainActivity main = launch(1);
        shadowOf(main).clickMenuItem(R.id.menu_item_Share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent as EXTRA_INTENT. Its text starts with ShareBody1 and
        // ends with the store link.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(main.getString(R.string.ShareBody1)));
        assertTrue(text.endsWith("http://play.google.com/store/apps/details?id=com.lanvetix.namesofallah"));
    }

    @Test
    public void rateUsOpensBeforeRating() {
        MainActivity main = launch(1);
        // On a first launch nothing starts at creation, so the next started activity is the one
        // the menu opens.
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(main).clickMenuItem(R.id.menu_item_rateus);
        assertEquals(BeforeRating.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratingPromptOpensOnTheSecondLaunchButNotTheThird() {
        // A stored count of 2 starts BeforeRating during creation, while 3 starts nothing.
        MainActivity second = launch(2);
        assertEquals(BeforeRating.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(launch(3)).getNextStartedActivity());
    }

    private void tapRow(MainActivity main, int position) {
        ListView names = main.findViewById(R.id.lvNames);
        // Passes the row's view and uses position as both position and id. The looper then runs
        // whatever the click posted.
        names.performItemClick(names.getAdapter().getView(position, null, names), position, position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tapPlaysThatNameOnceAndTheListStays() throws IOException {
        MainActivity main = launch(1);
        ListView names = main.findViewById(R.id.lvNames);
        // Captured to show a single tap does not move the selection, unlike range playback.
        int before = names.getSelectedItemPosition();
        tapRow(main, 4);
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        // Each clip is 1 s long here, so 5 s is well past its end.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(List.of(clip(5)), played);
        assertEquals(before, names.getSelectedItemPosition());
    }

    @Test
    public void tapWhileARangeClipIsPreparingPlaysTheTappedName() throws IOException {
        MainActivity main = launch(1);
        // Play begins a range at name 1. Its clip is still preparing when the tap comes, and the
        // tapped name must take over.
        main.findViewById(R.id.btnRepeat).performClick();
        tapRow(main, 4);
        assertEquals(clip(5), shadowOf(MainActivity.mediaPlayer).getDataSource());
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Clip 1 was given to the player first, then clip 5, and nothing followed.
        assertEquals(List.of(clip(1), clip(5)), played);
    }

    @Test
    public void playQueuesTheRangeAndFollowsItUntilStop() throws IOException {
        MainActivity main = launch(1);
        Spinner start = main.findViewById(R.id.spStart);
        Button play = main.findViewById(R.id.btnRepeat);
        ListView names = main.findViewById(R.id.lvNames);
        // Index 97 is name 98, so the range is 98 to 99.
        start.setSelection(97);
        ShadowLooper.idleMainLooper();

        play.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("STOP", play.getText().toString());
        // The queue size for this 98 to 99 range is pinned at 40, so a change in how the queue is
        // built shows up here.
        assertEquals(40, MainActivity.ArraySoundFileNames.size());
        assertEquals(List.of(clip(98)), played);
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        // The list selection follows the playing clip: index 97 for name 98.
        assertEquals(97, names.getSelectedItemPosition());

        // After the 1 s clip ends, name 99 is loaded and the selection moves to index 98.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(List.of(clip(98), clip(99)), played);
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(98, names.getSelectedItemPosition());

        // A second press stops: the label reverts, the queue empties and playback ends.
        play.performClick();
        assertEquals("PLAY", play.getText().toString());
        assertTrue(MainActivity.ArraySoundFileNames.isEmpty());
        assertFalse(MainActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void muteTogglesTheVolumeForLaterClipsToo() {
        MainActivity main = launch(1);
        // Mute is set before any clip plays, and the tapped clip still starts at volume 0.
        // Unmuting then sets 1 on the current player.
        shadowOf(main).clickMenuItem(R.id.menu_item_mute);
        tapRow(main, 0);
        assertEquals(0f, shadowOf(MainActivity.mediaPlayer).getLeftVolume(), 0);
        shadowOf(main).clickMenuItem(R.id.menu_item_mute);
        assertEquals(1f, shadowOf(MainActivity.mediaPlayer).getLeftVolume(), 0);
    }

    @Test
    public void backWhenIdleClosesTheScreen() {
        // With nothing playing, back finishes at once with no dialog.
        MainActivity main = launch(1);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWhilePlayingAsksYesPlaysOnNoStops() throws Exception {
        MainActivity main = launch(1);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // A playing clip makes back ask before leaving.
        tapRow(main, 0);

        main.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Play in background?", shadowOf(ask).getMessage().toString());
        // Yes moves the task back and keeps playing. It posts a notification on a registered
        // channel whose content intent reopens MainActivity.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertNotNull(notifications.getNotificationChannel(posted.getChannelId()));
        assertEquals("Playing...", posted.extras.getString(Notification.EXTRA_TEXT));
        // The PendingIntent starts its activity through the application, so it is read from the
        // application's shadow.
        posted.contentIntent.send();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        // A second back while still playing: No removes the notification, stops playback and
        // finishes the screen.
        main.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertTrue(main.isFinishing());
    }
}
