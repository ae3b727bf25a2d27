/*
 * Runs the root replacement self-test screen and checks its log and the enable state of its
 * buttons, then checks the chattr command text from CommandBuilder. The run counts as finished
 * when the start button is enabled again. Either an error line or the success line is accepted,
 * because the chattr step really executes. Creating and finally deleting the test file must both
 * appear in the log.
 */
package kh.android.dir.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import kh.android.dir.R;
import kh.android.dir.Rx;
import kh.android.dir.util.CommandBuilder;

@RunWith(RobolectricTestRunner.class)
public class RootReplaceTestActivityTest {
    @Test
    public void runsTheChattrStepsForRealAndCleansUpBeforeANewRun() {
        // The screen creates its test file under external storage, so the folder must exist first.
        Environment.getExternalStorageDirectory().mkdirs();
        RootReplaceTestActivity activity = Robolectric.buildActivity(RootReplaceTestActivity.class).setup().get();
        assertFalse(activity.findViewById(R.id.stop_button).isEnabled());
        activity.findViewById(R.id.start_button).performClick();
        // Start stays disabled for the whole run; it being enabled again is the signal that the
        // run has ended.
        assertFalse(activity.findViewById(R.id.start_button).isEnabled());
        TextView log = activity.findViewById(android.R.id.text1);
        Rx.idleUntil(() -> activity.findViewById(R.id.start_button).isEnabled());
        String text = log.getText().toString();
        assertTrue(text, text.contains("DEVICE: ") && text.contains("> Init") && text.contains("createNewFile() -> true"));
        assertTrue(text, text.contains("chattr +i") && text.contains("result:"));
        assertTrue(text, text.contains("E>") || text.contains("Done: root replacement works on this device"));
        // Deleting the test file must be the last line logged, and the following check confirms
        // the file is gone from disk.
        assertTrue(text, text.trim().endsWith("delete() -> true"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "dir.test").exists());
        assertFalse(activity.findViewById(R.id.stop_button).isEnabled());
    }

    @Test
    public void chattrCommandSetsOrClearsTheImmutableAttribute() {
        assertEquals("chattr +i '/sdcard/dir.test'", CommandBuilder.buildChattr(true, 0, new File("/sdcard/dir.test")));
        // The single quote inside the name is closed, escaped and reopened, which turns it's into
        // 'it'\''s' so the shell reads the path as one argument.
        assertEquals("chattr -i '/sdcard/it'\\''s'", CommandBuilder.buildChattr(false, 0, new File("/sdcard/it's")));
    }
}
