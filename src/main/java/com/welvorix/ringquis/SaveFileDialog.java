/*
 * Asks for a file name and a sound type before saving, and reports the choice through a Message.
 * The constructor strips any type suffix from the given name to get baseName, then fills the field
 * with baseName plus the selected type. Tapping a type button updates the highlights and rewrites
 * the name unless the user has edited it. Saving sends the text and the type index, while the fade
 * toggles and volume bar write to static fields instead.
 */
package com.welvorix.ringquis;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class SaveFileDialog extends PressableDialog {
    private EditText filenameField;
    private Button[] typeButtons;
    private ArrayList typeNames;
    private boolean volumeEnabled;
    private boolean isHoneycomb = true;
    /**
     * These are static, so all instances share them and each constructor resets them.
     * VolumeSeekListener writes volumeOffset, and onClick flips the two fade flags.
     */
    public static int volumeOffset;
    public static boolean fadeInEnabled;
    public static boolean fadeOutEnabled;
    
    /**
     * selectedType is the highlighted type button. appliedType is the type whose name is currently
     * written into the field, and it is used to tell whether the user has edited that field.
     */
    private int selectedType;
    private int appliedType;
    private Button saveButton, closeButton;
    private ToggleButton fadeInButton, fadeOutButton;
    private SeekBar volumeSeekBar;
    TextView seekBarText;
    /**
     * The input name with any type suffix removed, which every generated file name starts from.
     */
    private String baseName;
    
    public SaveFileDialog(Context context, Resources r, String name, Message m, boolean showFades) {
        super(context);        
        setContentView(R.layout.dialog_file_save);
        
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        volumeEnabled = sharedPrefs.getBoolean("volume", false);
        
        volumeOffset = 0;
        fadeInEnabled = false;
        fadeOutEnabled = false;
        
        // Index order here is the type index used throughout: 0 ringtone, 1 notification, 2 alarm,
        // matching typeButtons and arg1.
        typeNames = new ArrayList();
        typeNames.add(r.getString(R.string.ringtone));
        typeNames.add(r.getString(R.string.notification));
        typeNames.add(r.getString(R.string.alarm));
        
        filenameField = (EditText) findViewById(R.id.filename); 
        
        // Strip a trailing " - <type>" or " - <type> (n)" suffix from the given name
        String newName = null;
        // Example: for "Song - Ringtone (2)" the counter loop finds c = 2 and newName becomes
        // "Song", and stripping the plain match leaves baseName "Song". A name with no suffix is
        // kept as is. Only counters 0 to 99 are recognized, and newName carries over between
        // types.
        String oldName = name;
        for (int i = 0; i < typeNames.size(); i++) {
            String match = " - " + typeNames.get(i).toString();
            String alternateSearch = match + " (";
            if (name.contains(alternateSearch)) {
                for (int c = 0; c < 100; c++) {
                    if (name.contains(alternateSearch + c + ")")) {
                        newName = name.replaceAll(match + " \\(" + c + "\\)", "");
                    }
                }
            }
            if (name.contains(match)) {
                if (newName == null)
                    oldName = name.replaceAll(match, "");
                else
                    oldName = newName.replaceAll(match, "");
            }
        }
        baseName = oldName;
        
        selectedType = 0;
        appliedType = 0;
        // Writes for example "Song - Ringtone" and sets appliedType to 0. Passing false skips the
        // edited-text check.
        updateFilenameText(false);
        
        typeButtons = new Button[3];
        typeButtons[0] = (Button) findViewById(R.id.ringtone);
        typeButtons[0].setOnClickListener(this);
        typeButtons[1] = (Button) findViewById(R.id.notification);
        typeButtons[1].setOnClickListener(this);
        typeButtons[2] = (Button) findViewById(R.id.alarm);
        typeButtons[2].setOnClickListener(this);
        updateTypeButtons();
        
        // On API 11 and up the save widget saves and the close widget closes. Below that, their
        // labels, backgrounds and (in onClick) their actions are swapped, so the button showing
        // Save always saves.
        isHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
        
        saveButton = (Button) findViewById(R.id.save); 
        saveButton.setText(isHoneycomb ? this.context.getResources().getString(R.string.save) : this.context.getResources().getString(R.string.close));
        saveButton.setBackgroundResource(isHoneycomb ? R.drawable.btn_dialog_purple : R.drawable.btn_dialog_gray); 
        saveButton.setOnClickListener(this);
        saveButton.setOnTouchListener(this);
        closeButton = (Button) findViewById(R.id.close);
        closeButton.setText(isHoneycomb ? this.context.getResources().getString(R.string.close) : this.context.getResources().getString(R.string.save));
        closeButton.setBackgroundResource(isHoneycomb ? R.drawable.btn_dialog_gray : R.drawable.btn_dialog_purple);
        closeButton.setOnClickListener(this);
        closeButton.setOnTouchListener(this);
        
        fadeInButton = (ToggleButton) findViewById(R.id.fadein);
        fadeInButton.setOnClickListener(this);
        fadeOutButton = (ToggleButton) findViewById(R.id.fadeout);
        fadeOutButton.setOnClickListener(this);
        
        volumeSeekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBarText = (TextView) findViewById(R.id.seekbar_text);
        // The bar appears only when the "volume" preference is true. "100%" is the label
        // VolumeSeekListener gives to progress 5, where volumeOffset is 0.
        if (volumeEnabled) {
            volumeSeekBar.setVisibility(View.VISIBLE);
            volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
            seekBarText.setVisibility(View.VISIBLE);

            seekBarText.setText("100%");
        } else {
            volumeSeekBar.setVisibility(View.GONE);
            seekBarText.setVisibility(View.GONE);
        }
        
        // Without fades, the volume controls are hidden too, even when the preference enabled
        // them.
        if (!showFades) {
            findViewById(R.id.fade).setVisibility(View.GONE);
            volumeSeekBar.setVisibility(View.GONE);
            seekBarText.setVisibility(View.GONE);
        }

        message = m;
    }

    /**
     * Only the selected index gets white text on the highlight color, and the others get dark text
     * on a transparent background.
     */
    private void updateTypeButtons() {
        for (int i = 0; i < 3; i++) {
            if (i == selectedType) {
                typeButtons[selectedType].setTextColor(Color.WHITE);
                typeButtons[selectedType].setBackgroundColor(0xFF7150CD);
            } else {
                typeButtons[i].setTextColor(0xFF1A1A1A);
                typeButtons[i].setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            }
        }
    }
    
    /**
     * With checkName true, the field is rewritten only if it still equals the name generated for
     * appliedType. Example: with baseName "Song", appliedType 0 and field "Song - Ringtone",
     * choosing alarm writes "Song - Alarm" and sets appliedType 2. If the user had typed "My
     * tone", both the field and appliedType stay unchanged.
     */
    private void updateFilenameText(boolean checkName) {        
        if (checkName) {
            Editable currentText = filenameField.getText();
            String baseText = baseName + " - " + typeNames.get(appliedType);
            if (!baseText.contentEquals(currentText))
                return;
        }
        
        filenameField.setText(baseName + " - " + typeNames.get(selectedType));
        appliedType = selectedType;
    }
    
    /**
     * An empty field only shows a hint and leaves the dialog open without sending. Otherwise obj
     * holds the field's Editable rather than a String, arg1 holds the type index, and the Message
     * is sent before dismissing.
     */
    private void saveFile() {
        if (filenameField.getText().length() <= 0) {
            filenameField.setHint(context.getResources().getString(R.string.enter_filename));
        } else {     
            message.obj = filenameField.getText();
            message.arg1 = selectedType;
            message.sendToTarget();
            
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // A type tap sets selectedType, refreshes the highlights and then the filename. There is
        // no else, so the chain below is still evaluated.
        if (v.getId() == typeButtons[0].getId() || v.getId() == typeButtons[1].getId() || v.getId() == typeButtons[2].getId()) {           
            if (v.getId() == typeButtons[0].getId())
                selectedType = 0;
            else if (v.getId() == typeButtons[1].getId())
                selectedType = 1;
            else if (v.getId() == typeButtons[2].getId())
                selectedType = 2;
            
            updateTypeButtons();
            updateFilenameText(true);
        }
        
        if (v.getId() == saveButton.getId()) {
            if (isHoneycomb)
                saveFile();
            else
                dismiss();
            
        } else if (v.getId() == closeButton.getId()) {
            if (isHoneycomb)
                dismiss();
            else
                saveFile();
            
        } else if (fadeInButton.getId() == v.getId()) {
            // Each fade toggle flips its static flag together with the button's selected state and
            // text color, using the dimmer color when off.
            if (fadeInEnabled) {
                fadeInEnabled = false;
                fadeInButton.setSelected(false);
                fadeInButton.setTextColor(0xFF999999);
            }
            else {
                fadeInEnabled = true;
                fadeInButton.setSelected(true);
                fadeInButton.setTextColor(0xFF1A1A1A);
            }
        } else if (fadeOutButton.getId() == v.getId()) {
            if (fadeOutEnabled) {
                fadeOutEnabled = false;
                fadeOutButton.setSelected(false);
                fadeOutButton.setTextColor(0xFF999999);
            }
            else {
                fadeOutEnabled = true;
                fadeOutButton.setSelected(true);
                fadeOutButton.setTextColor(0xFF1A1A1A);
            }
        }
    }
}
