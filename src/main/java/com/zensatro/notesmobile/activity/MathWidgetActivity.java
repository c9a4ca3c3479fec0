package com.zensatro.notesmobile.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.evtatec.atk.maw.ConfigureListener;
import com.evtatec.atk.maw.GestureListener;
import com.evtatec.atk.maw.MathWidgetApi;
import com.evtatec.atk.maw.MathWidgetApi.RecognitionBeautification;
import com.evtatec.atk.maw.RecognitionListener;
import com.evtatec.atk.maw.SolvingListener;
import com.evtatec.atk.maw.TimeoutListener;
import com.evtatec.atk.maw.UndoRedoListener;
import com.evtatec.atk.maw.WritingListener;
import com.zensatro.notesmobile.NotesMobileApp;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.feature.pdf.FileOps;
import com.zensatro.notesmobile.util.AssetCopier;

import java.io.File;

public class MathWidgetActivity extends Activity implements View.OnClickListener, ConfigureListener, GestureListener, RecognitionListener, SolvingListener, TimeoutListener, UndoRedoListener,
        WritingListener
{
    private static final String TAG = "MathWidgetActivity";

    private static final int DIALOG_MAW_CONFIGURATION_ASK_MESSAGE = 2;

    private static final int DIALOG_MAW_CONFIGURATION_ASK_END_PROCESS_MESSAGE = 0;
    
    private static final int DIALOG_MAW_NOT_ENCRYPTED_ERROR = 1;

    private MathWidgetApi mathWidget;

    boolean errorShown = false;

    private boolean writing = false;

    private MenuItem validateMenuItem;

    private MenuItem clearMenuItem;

    private ImageButton undoButton;

    private ImageButton redoButton;

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Get the MenuInflater
        MenuInflater menuInflater = getMenuInflater();

        // Inflate the menu. This adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.activity_equation, menu);

        // Validate and clear start disabled; onTimeoutFired() enables them and onStartWriting() disables them.
        validateMenuItem = menu.findItem(R.id.action_equation_validate);
        validateMenuItem.setEnabled(false);

        clearMenuItem = menu.findItem(R.id.action_equation_clear);
        clearMenuItem.setEnabled(false);

        // We've built the menu, it can be shown
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set up the user interface from our layout file
        setContentView(R.layout.activity_equation);

        // After a recreation, the saved equationId and equationDatas are put back into the
        // launching intent, so the load in onConfigureFinished and the result built in finishWithResult
        // read them from one place either way.
        if (savedInstanceState != null)
        {
            int equationId = savedInstanceState.getInt("equationId");
            // getInt returns 0 for a missing key, so 0 is treated as no id and is not copied.
            if (equationId != 0)
            {
                getIntent().putExtra("equationId", equationId);
            }
            byte[] equationDatas = savedInstanceState.getByteArray("equationDatas");
            if (equationDatas != null)
            {
                getIntent().putExtra("equationDatas", equationDatas);
            }
        }

        // Get the ActionBar here to configure the way it behaves
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(getResources().getString(R.string.action_title_equation));

        mathWidget = (MathWidgetApi) findViewById(R.id.onscreen_equation_widget);
        mathWidget.setOnConfigureListener(this);
        mathWidget.setOnRecognitionListener(this);
        mathWidget.setOnGestureListener(this);
        mathWidget.setOnWritingListener(this);
        mathWidget.setOnTimeoutListener(this);
        mathWidget.setOnUndoRedoListener(this);

        undoButton = (ImageButton) findViewById(R.id.buttonUndo);
        undoButton.setOnClickListener(this);
        undoButton.setEnabled(mathWidget.canUndo());

        redoButton = (ImageButton) findViewById(R.id.buttonRedo);
        redoButton.setOnClickListener(this);
        redoButton.setEnabled(mathWidget.canRedo());

        initEngine();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every case but default counts as handled without asking the superclass.
        boolean handled = true;

        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_equation_clear:
                mathWidget.setAutoRecognition(true);
                break;

            case R.id.action_equation_validate:
                // The writing flag is true between onStartWriting() and onTimeoutFired(); validating in that window is
                // ignored and the activity stays open.
                if (!writing)
                {
                    item.setEnabled(false);
                    clearMenuItem.setEnabled(false);
                    // The result has to be set before finish() so the caller receives it.
                    finishWithResult();
                    finish();
                }
                break;

            // Default should always call the super class method to permit a correct processing of the interaction on
            // some items like the action settings
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onDestroy()
    {
        mathWidget.releaseEngine(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("equationId", getIntent().getIntExtra("equationId", 0));
        // Stored under the same key that onCreate copies back into the intent and onConfigureFinished loads
        // from.
        outState.putByteArray("equationDatas", mathWidget.getStrokesData());
    }

    @Override
    public void onConfigureStarted()
    {
        // Nothing to do
    }

    /**
     * A true result loads equationDatas only if the intent carries them; a false result goes to
     * showError, whose dialog ends the activity on OK.
     */
    @Override
    public void onConfigureFinished(boolean result)
    {
        if (result)
        {
            byte[] equationDatas = getIntent().getByteArrayExtra("equationDatas");
            if (equationDatas != null)
            {
                // invalidateOptionsMenu reruns onCreateOptionsMenu, which disables validate and
                // clear again until onTimeoutFired() is called.
                mathWidget.addStrokes(equationDatas, true);
                invalidateOptionsMenu();
            }
        }
        else
        {
            showError(DIALOG_MAW_CONFIGURATION_ASK_END_PROCESS_MESSAGE);
        }
    }

    @Override
    public void onPendingStrokesAdded()
    {
        // Nothing to do
    }

    @Override
    public void onTimeoutFired()
    {
        writing = false;
        validateMenuItem.setEnabled(true);
        clearMenuItem.setEnabled(true);
    }

    @Override
    public void onSolvingFinished(boolean status)
    {
        // Nothing to do
    }

    @Override
    public void onTrigonometricFunctionUsed(boolean usesTrigonometry)
    {
        // Nothing to do
    }

    @Override
    public void onStartWriting()
    {
        writing = true;
        validateMenuItem.setEnabled(false);
        clearMenuItem.setEnabled(false);
    }

    @Override
    public void onEndWriting()
    {
        // Nothing to do
    }

    @Override
    public void onTimeout()
    {
        showError(DIALOG_MAW_CONFIGURATION_ASK_MESSAGE);
    }

    /**
     * Uses the same canUndo() and canRedo() checks that set the initial button state in onCreate.
     */
    @Override
    public void onUndoRedoChanged()
    {
        undoButton.setEnabled(mathWidget.canUndo());
        redoButton.setEnabled(mathWidget.canRedo());
    }

    @Override
    public void onClick(View v)
    {
        if (v == undoButton)
        {
            mathWidget.undo();
        }
        else if (v == redoButton)
        {
            mathWidget.redo();
        }
    }

    /**
     * Every dialog is non-cancelable, so it closes only through its OK button: finishListener also
     * ends the activity, dismissListener only clears errorShown. An unknown id yields a dialog
     * with no title, message or button.
     */
    @Override
    public Dialog onCreateDialog(int id)
    {
        AlertDialog.Builder dialogueBuilder = new AlertDialog.Builder(this);
        dialogueBuilder.setCancelable(false);

        switch (id)
        {
            case DIALOG_MAW_CONFIGURATION_ASK_END_PROCESS_MESSAGE:
                dialogueBuilder.setTitle(R.string.dialog_maw_initialization_error);
                dialogueBuilder.setMessage(R.string.dialog_maw_initialization_error_message);
                dialogueBuilder.setPositiveButton(android.R.string.ok, finishListener);
                break;
                
            case DIALOG_MAW_NOT_ENCRYPTED_ERROR:
                dialogueBuilder.setTitle(R.string.dialog_maw_not_encrypted_error_title);
                dialogueBuilder.setMessage(R.string.dialog_maw_not_encrypted_error_message);
                dialogueBuilder.setPositiveButton(android.R.string.ok, finishListener);
                break;

            case DIALOG_MAW_CONFIGURATION_ASK_MESSAGE:
                dialogueBuilder.setTitle(R.string.dialog_maw_initialization_message);
                dialogueBuilder.setMessage(R.string.dialog_maw_initialization_message_message);
                dialogueBuilder.setPositiveButton(android.R.string.ok, dismissListener);
                break;

            default:
                break;
        }

        return dialogueBuilder.create();
    }

    /**
     * The resources are copied into files/equation before that path is handed to the widget, and
     * the same file names are then passed to mathWidget.configure.
     */
    private void initEngine()
    {

        String[] recognitionResources = new String[] { "equation-ak.res", "equation-grm-maw.res" };

        String targetPath = new String(getFilesDir().getPath() + File.separator + "equation");

        // Copy the recognition resources from the assets to internal storage
        AssetCopier.copyAssets(getAssets(), "equation", targetPath, recognitionResources);
        mathWidget.setResourcesPath(targetPath);

        mathWidget.configure(this, recognitionResources, NotesMobileApp.certificate, 4);
        mathWidget.setBeautificationOption(RecognitionBeautification.BeautifyFontify);
        mathWidget.setInkThickness(5);
        mathWidget.setPaddingRatios(0.75f, 0.75f, 0.75f, 0.75f);
    }

    private void finishWithResult()
    {
        // When isEmpty() is true the caller still gets RESULT_OK, but with no bitmap, data or
        // recognition text, only the equationId if one was given.
        if (!mathWidget.isEmpty())
        {
            Bitmap bitmap = mathWidget.loadBitmap(getApplicationContext(), R.drawable.equation_firefox_search_box);
            // A null bitmap ends the activity with RESULT_CANCELED and no extras.
            if (bitmap != null)
            {
                byte[] datas = mathWidget.getStrokesData();

                // The file name is the current time in milliseconds plus ".png", e.g.
                // "1234567890123.png"; only its absolute path goes into the result, not the image
                // bytes.
                String imageName = System.currentTimeMillis() + ".png";
                FileOps.saveBitmapToInternal(this, bitmap, imageName, Bitmap.CompressFormat.PNG, 50);
                Intent result = new Intent();
                result.putExtra("equationBitmap", getFileStreamPath(imageName).getAbsolutePath());
                result.putExtra("equationDatas", datas);
                result.putExtra("equationResultLatex", mathWidget.getResultAsLaTeX());
                result.putExtra("equationResultMathML", mathWidget.getResultAsMathML());
                result.putExtra("equationResultText", mathWidget.getResultAsText());

                // equationId is forwarded only when the intent carries it, either from the caller
                // or restored in onCreate.
                if (getIntent().hasExtra("equationId"))
                {
                    result.putExtra("equationId", getIntent().getIntExtra("equationId", 0));
                }

                setResult(RESULT_OK, result);
            }
            else
            {
                setResult(RESULT_CANCELED);
            }
        }
        else
        {
            Intent result = new Intent();
            if (getIntent().hasExtra("equationId"))
            {
                result.putExtra("equationId", getIntent().getIntExtra("equationId", 0));
            }

            setResult(RESULT_OK, result);
        }
    }

    /**
     * errorShown is cleared only by the two dialog listeners.
     */
    private void showError(int errorId)
    {
        // Only the first error is logged and shown until the flag is reset
        if (!errorShown)
        {
            errorShown = true;
            Log.e(TAG, "error: " + errorId);
            showDialog(errorId);
        }
    }

    private final DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int id)
        {
            errorShown = false;
        }
    };

    private final DialogInterface.OnClickListener finishListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int id)
        {
            errorShown = false;
            finish();
        }
    };
}
