/*
 * Tests the equation editor screen, whose widget needs engine activation. Left to its plain
 * lifecycle, the widget is refused and the screen shows an error dialog that closes it. Opened
 * through openBehindTheCheck, which activates the widget between create and start, it accepts ink
 * and returns the recognized text, a bitmap file path and the equation data. It shows the same
 * equation again when those data are sent back. Each test keeps its controller in the shared field
 * so tearDown can destroy it.
 */
package com.zensatro.notesmobile.activity;

import static com.evtatec.atk.maw.WidgetDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.evtatec.atk.maw.MathWidget;
import com.evtatec.atk.maw.WidgetDriver;
import com.zensatro.notesmobile.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MathWidgetActivityTest {

  private ActivityController<MathWidgetActivity> controller;

  @After
  public void tearDown() {
    // Destroys the last controller built. In the test that opens the screen twice, the first
    // controller is destroyed in the test itself.
    controller.destroy();
  }

  @Test
  public void refusedActivationShowsTheErrorAndOkCloses() {
    controller = Robolectric.buildActivity(MathWidgetActivity.class).setup();
    MathWidgetActivity activity = controller.get();
    // idleUntil keeps running the looper until the condition holds, since the dialog is not there
    // right after setup.
    idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(activity.getString(R.string.dialog_maw_initialization_error), shadowOf(dialog).getTitle());

    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idleUntil(activity::isFinishing);
  }

  @Test
  public void validatedEquationReturnsAndOpensAgain() throws ReflectiveOperationException {
    MathWidgetActivity activity = openBehindTheCheck(new Intent());
    MathWidget widget = (MathWidget) activity.findViewById(R.id.onscreen_equation_widget);
    WidgetDriver.writeOnePlusOne(widget);
    idleUntil(() -> WidgetDriver.shownText(widget).equals("1+1"));

    shadowOf(activity).clickMenuItem(R.id.action_equation_validate);
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    Intent result = shadowOf(activity).getResultIntent();
    assertEquals("1+1", result.getStringExtra("equationResultText"));
    assertTrue(new File(result.getStringExtra("equationBitmap")).isFile());
    controller.destroy();

    // Sends an id of 7 and the equation data returned by the first session. The reopened widget
    // must show 1+1 from those bytes alone.
    Intent edit = new Intent().putExtra("equationId", 7).putExtra("equationDatas", result.getByteArrayExtra("equationDatas"));
    MathWidget reopened = (MathWidget) openBehindTheCheck(edit).findViewById(R.id.onscreen_equation_widget);
    idleUntil(() -> WidgetDriver.shownText(reopened).equals("1+1"));
  }

  /** Opens the screen, activating the engine before the refusal reaches the widget. */
  private MathWidgetActivity openBehindTheCheck(Intent intent) throws ReflectiveOperationException {
    // Only create runs here, because setup would also start and resume the screen before activate
    // could be called.
    controller = Robolectric.buildActivity(MathWidgetActivity.class, intent).create();
    WidgetDriver.activate((MathWidget) controller.get().findViewById(R.id.onscreen_equation_widget));
    return controller.start().postCreate(null).resume().visible().get();
  }
}
