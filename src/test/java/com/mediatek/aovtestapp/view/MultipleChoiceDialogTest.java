/*
 * Checks two rules of the settings dialog. Turning FR on and choosing an FD mode undo each other.
 * Rows for features the chosen sensor does not offer are hidden.
 */
package com.mediatek.aovtestapp.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;

import com.mediatek.aovtestapp.AppTestBase;
import com.mediatek.aovtestapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultipleChoiceDialogTest extends AppTestBase {

    private static int rowVisibility(View dialog, int id) {
        // Visibility is read from the parent row, since a whole row is hidden, not only the
        // control.
        return ((View) dialog.findViewById(id).getParent()).getVisibility();
    }

    @Test
    public void frSelectsNoFdModeAndAFdModeTurnsFrOff() {
        View dialog = openSettings(launch(), 0);
        Spinner fdModes = dialog.findViewById(R.id.sp_fdModes);
        Switch fr = dialog.findViewById(R.id.sw_fr);
        // Chooses an FD mode first so that turning FR on has one to clear.
        fdModes.setSelection(2);
        idle();
        fr.performClick();
        idle();
        assertTrue(fr.isChecked());
        // Turning FR on resets the FD spinner to position 0.
        assertEquals(0, fdModes.getSelectedItemPosition());
        fdModes.setSelection(1);
        idle();
        // Choosing an FD mode turns FR back off.
        assertFalse(fr.isChecked());
    }

    @Test
    public void rowsOfModesTheSensorLacksAreHidden() {
        // As these checks read it, camera 1 offers only the NONE and SIMPLE FD modes and QR code.
        // Its FR, gaze and gesture rows must be gone.
        View dialog = openSettings(launch(), 1);
        Spinner fdModes = dialog.findViewById(R.id.sp_fdModes);
        assertArrayEquals(new Object[] {"NONE", "SIMPLE"},
                new Object[] {fdModes.getItemAtPosition(0), fdModes.getItemAtPosition(1)});
        assertEquals(2, fdModes.getCount());
        assertEquals(View.VISIBLE, rowVisibility(dialog, R.id.sp_fdModes));
        assertEquals(View.VISIBLE, rowVisibility(dialog, R.id.sw_qrcode));
        assertEquals(View.GONE, rowVisibility(dialog, R.id.sw_fr));
        assertEquals(View.GONE, rowVisibility(dialog, R.id.sw_gaze));
        assertEquals(View.GONE, rowVisibility(dialog, R.id.sw_gesture));
    }
}
