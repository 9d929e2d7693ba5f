/*
 * Feeds EffectPlayingActivity's effect list with a fixed sixteen rows: three tunable effect rows,
 * one row of eight music equalizer presets, and twelve stock entries from VoiceEffects.effects.
 * Each tunable or music row builds a nine-float parameter array at bind time, fills it from
 * PreferenceStore, and shares it with the row's listeners, which edit it and pass it to the
 * activity. The activity's selectedEffect, holding a row's position plus 3, picks the highlighted
 * row and the one whose control panel is open. getItemViewType chooses one of four layouts per
 * position, and the view holder looks up only that layout's views.
 */
package cc.milaren.voicechanger2.UI.adapter;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.EffectPlayingActivity;
import cc.milaren.voicechanger2.effect.VoiceEffects;
import cc.milaren.voicechanger2.media.AudioUtils;
import cc.milaren.voicechanger2.media.MediaFiles;
import cc.milaren.voicechanger2.media.PreferenceStore;

/**
 * Keeps no model list for the first four rows: positions 0 to 3 are laid out by hand in
 * onBindViewHolder, and later positions index into presets. Some slider state lives in the adapter
 * fields pitchLevel, bassLevel and speedLevel rather than in a holder, so it outlives any one bind
 * of its row.
 */
public class VoiceEffectAdapter extends RecyclerView.Adapter<VoiceEffectAdapter.VoiceEffectViewHolder> {
    /**
     * Stock effects; row p (p >= 4) shows presets[p - 3], so rows 4 to 15 read entries 1 to 12 and
     * the array needs at least 13 entries.
     */
    private VoiceEffects.VoiceEffect[] presets;
    /**
     * Owning screen; used as the Context for inflating, preferences and colors, and as the
     * receiver of every effect change, save request and selection.
     */
    private EffectPlayingActivity activity;

    public VoiceEffectAdapter(EffectPlayingActivity activity) {
        // Keeps the same array object as VoiceEffects.effects, so later changes to that array's
        // entries show up on the next bind.
        this.presets = VoiceEffects.effects;
        this.activity = activity;
    }

    /**
     * Binds in three branches, rows 0 to 2 (tunable effects), row 3 (music presets) and rows 4 and
     * above (stock presets), then applies selected or unselected colors. Each bind creates new
     * listeners and a new values array, replacing those a recycled holder carried from its
     * previous row.
     */
    @Override
    public void onBindViewHolder(final VoiceEffectViewHolder holder, int position) {
        // pos, position2, finalPos and finalPos1 all equal position; listeners capture them, and
        // each row's selection marker is this value plus 3.
        int pos = position;
        // Rows 0 to 2 share one setup: title and icon by position, a voice-reduction slider stored
        // per row, and one of three setup methods that adds the row's own sliders and buttons.
        if (position < 3) {
            holder.saveLayout.setVisibility(View.VISIBLE);
            holder.savedText.setVisibility(View.GONE);
            final int position2 = position;
            // Nine effect parameters for the activity; all of this bind's listeners write into
            // this one array, so a slider change keeps what other controls set earlier. In rows 0
            // to 2 the setup methods change only indexes 0, 1, 2, 5 and 6; the others keep these
            // starting values.
            final float[] values = {1.0F, 0.0F, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F};
            // A 0 to 100 range for the first three sliders; setupManlyControls and
            // setupSpeedControls then replace some of these maxima, so these calls must come
            // before the setup methods, and a holder recycled between rows 0 and 2 gets its ranges
            // reset here.
            holder.seekBar1.setMax(100);
            holder.seekBar2.setMax(100);
            holder.seekBar3.setMax(100);

            // titleIds and iconIds are indexed by position here, so both must keep the same row
            // order as the three setup branches below.
            holder.title.setText(titleIds[position2]);
            holder.effectIcon.setImageResource(iconIds[position2]);
            holder.effectIconPlus.setVisibility(View.GONE);

            // Setup per-effect controls
            if (position == 0) {
                // Row 0 (view type 3) has an unlock button; setupManlyControls shows or hides it
                // by premium access, and a tap asks the activity for its premium dialog with
                // argument 0.
                setupManlyControls(values, holder);
                holder.btnUnlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showPremiumDialog(0);
                    }
                });
            } else if (position == 1) {
                // Row 1 uses view type 1, whose holder never looks up btnUnlock, so this branch
                // leaves that field alone.
                setupBassBoostControls(values, holder);
            } else {
                // Row 2 shares view type 3 with row 0, so its unlock button is hidden here because
                // a holder recycled from row 0 may still show it.
                holder.btnUnlock.setVisibility(View.GONE);
                setupSpeedControls(values, holder);
            }
            //Setup voice reduction
            int reduceLevel = new PreferenceStore(activity).getInt(PreferenceStore.reduceNewKey + (position2 + 3), 0);
            // The reduction level (0 to 15, from seekBar5) is stored under reduceNewKey + 3, + 4
            // or + 5 for rows 0, 1 and 2, the same keys the rows' Normal and Default buttons
            // reset. Index 6 gets toLimitedGain(50 - level), so level 0 gives toLimitedGain(50)
            // and level 15 gives toLimitedGain(35).
            values[6] = AudioUtils.toLimitedGain(50 - reduceLevel);

            holder.seekBar5.setMax(15);
            holder.seekBar5.setProgress(reduceLevel);
            // Only user drags save the level and push index 6 to the activity; when Normal or
            // Default call setProgress(0) the callback arrives with fromUser false, so it only
            // refreshes the label and those buttons write the preference themselves.
            holder.seekBar5.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        new PreferenceStore(activity).putInt(PreferenceStore.reduceNewKey + (position2 + 3), progress);
                        values[6] = AudioUtils.toLimitedGain(50 - progress);
                        activity.updateEffectValues(values);
                    }
                    holder.currentLevel5.setText(progress + "");
                }
            });

            // Tapping the card selects this row and sends the whole array, including every slider
            // change made since the bind.
            holder.effectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.selectedEffect = position2 + 3;
                    activity.applyEffectValues(values);
                }
            });

            // Only the selected row's control panel is open; a row's panel opens or closes when
            // the row is next bound after selectedEffect changes.
            holder.advanceLayout.setVisibility(position2 + 3 == activity.selectedEffect ? View.VISIBLE : View.GONE);

            final int finalPos = position2;
            // Saving first selects and applies the row's current values, then offers them to the
            // activity's save dialog as a new VoiceEffect named with this row's title.
            holder.saveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.selectedEffect = finalPos + 3;
                    activity.applyEffectValues(values);
                    // Built from the values array as it stands at the tap, with the generic
                    // icon_effect_normal icon rather than the row's own icon.
                    VoiceEffects.VoiceEffect effect = VoiceEffects.createEffectWithParams(titleIds[finalPos], R.drawable.icon_effect_normal, -1, values);
                    activity.showSaveDialog(effect);
                }
            });
        } else if (position == 3) {
            // Row 3: the stored music position (0 to 7) picks which of the eight buttons starts
            // selected and which equalizer numbers are loaded.
            int trackPosition = new PreferenceStore(activity).getMusicPosition();
            holder.advanceLayout.setVisibility(position + 3 == activity.selectedEffect ? View.VISIBLE : View.GONE);

            // Same neutral starting numbers as the tunable rows; the stored preset then overrides
            // some of them.
            final float[] values = {1.0F, 0.0F, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F};
            TextView selectedBtn = null;
            // All eight buttons are cleared first, because a recycled holder may still show the
            // selection from an earlier bind.
            clearPresetSelection(holder);

            // Each case sets only the entries its preset changes and leaves the rest at the
            // starting numbers, which gives the same nine values as the matching apply...Preset
            // method; case 2, for example, gives index 2 = 1.4, index 4 = 1.8 and index 5 left at
            // 1.0, as applyHeavyPreset does. A stored position outside 0 to 7 selects no button
            // and keeps all starting numbers.
            switch (trackPosition) {
                case 0: // Classical
                    values[2] = 1.5f;
                    values[4] = 0.8f;
                    values[5] = 1.4f;
                    selectedBtn = holder.btnClassical;
                    selectedBtn.setSelected(true);
                    break;
                case 1: // Treble Boost
                    values[2] = 0.3f;
                    values[4] = 0.3f;
                    values[5] = 3.5f;
                    selectedBtn = holder.btnTreble;
                    selectedBtn.setSelected(true);
                    break;
                case 2: // Heavy
                    values[2] = 1.4f;
                    values[4] = 1.8f;
                    selectedBtn = holder.btnHeavy;
                    selectedBtn.setSelected(true);
                    break;
                case 3: // Hip Hop
                    values[2] = 1.5f;
                    values[5] = 1.4f;
                    selectedBtn = holder.btnHipHop;
                    selectedBtn.setSelected(true);
                    break;
                case 4: // Dance
                    values[2] = 1.7f;
                    values[4] = 1.2f;
                    selectedBtn = holder.btnDance;
                    selectedBtn.setSelected(true);
                    break;
                case 5: // Folk
                    values[2] = 1.3f;
                    values[5] = 0.9f;
                    selectedBtn = holder.btnFolk;
                    selectedBtn.setSelected(true);
                    break;
                case 6: // Jazz
                    values[2] = 1.3f;
                    values[4] = 0.8f;
                    values[5] = 1.4f;
                    selectedBtn = holder.btnJazz;
                    selectedBtn.setSelected(true);
                    break;
                case 7: // Pop
                    values[2] = 0.9f;
                    values[4] = 1.4f;
                    values[5] = 0.8f;
                    selectedBtn = holder.btnPop;
                    selectedBtn.setSelected(true);
                    break;
            }

            final int finalPos1 = position;

            // A row tap selects row 3 (marker 6) and sends the values of the preset currently
            // loaded into the array.
            holder.effectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.selectedEffect = finalPos1 + 3;
                    activity.applyEffectValues(values);
                }
            });

            // Each button overwrites the shared array with its preset, stores its index and moves
            // the selection, so a later row tap or save sends the last chosen preset.
            holder.btnClassical.setOnClickListener(v -> applyClassicalPreset(values, holder, v));
            holder.btnTreble.setOnClickListener(v -> applyTrebleBoostPreset(values, holder, v));
            holder.btnHeavy.setOnClickListener(v -> applyHeavyPreset(values, holder, v));
            holder.btnHipHop.setOnClickListener(v -> applyHipHopPreset(values, holder, v));
            holder.btnDance.setOnClickListener(v -> applyDancePreset(values, holder, v));
            holder.btnFolk.setOnClickListener(v -> applyFolkPreset(values, holder, v));
            holder.btnJazz.setOnClickListener(v -> applyJazzPreset(values, holder, v));
            holder.btnPop.setOnClickListener(v -> applyPopPreset(values, holder, v));

            // Same save flow as rows 0 to 2, but titled with R.string.music whichever preset is
            // loaded.
            holder.saveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.selectedEffect = finalPos1 + 3;
                    activity.applyEffectValues(values);
                    VoiceEffects.VoiceEffect effect = VoiceEffects.createEffectWithParams(R.string.music, R.drawable.icon_effect_normal, -1, values);
                    activity.showSaveDialog(effect);
                }
            });
        } else {
            // Stock rows: row 4 maps to presets[1] and row 15 to presets[12].
            final int pos1 = pos - 3;
            final VoiceEffects.VoiceEffect preset = presets[pos1];
            holder.title.setText(preset.nameRes);
            holder.effectIcon.setImageResource(preset.iconRes);
            // An iconPlusRes of -1 means no overlay icon; the view is hidden in that case because
            // a recycled holder may still show another preset's overlay.
            if (preset.iconPlusRes != -1) {
                holder.effectIconPlus.setImageResource(preset.iconPlusRes);
                holder.effectIconPlus.setVisibility(View.VISIBLE);
            } else {
                holder.effectIconPlus.setVisibility(View.GONE);
            }
            // Selecting a stock preset hands the whole VoiceEffect to the activity instead of a
            // values array.
            holder.effectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same marker as the highlight check below.
                    activity.selectedEffect = pos + 3;
                    activity.applyPreset(preset);
                    // Rebinds every row so the old highlight is cleared and the new one drawn; the
                    // tunable rows also rebuild their values from preferences and close their
                    // panels, since none of them is selected now.
                    notifyDataSetChanged();
                }
            });

            // Save controls are set on each bind because stock rows share view type 2 and their
            // holders are recycled among them.
            holder.saveLayout.setVisibility(View.VISIBLE);
            holder.savedText.setVisibility(View.GONE);
            // Saving a stock preset also selects and applies it first, then passes the preset
            // object itself to the save dialog.
            holder.saveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.selectedEffect = pos + 3;
                    activity.applyPreset(preset);
                    activity.showSaveDialog(preset);
                    notifyDataSetChanged();
                }
            });
        }
        // Runs for all rows after the branch: the selected row gets white text and tints on a blue
        // card plus an animated equalizer icon, the others black text and blue tints on a white
        // card.
        if (activity.selectedEffect == pos + 3) {
            holder.iconState.setVisibility(View.VISIBLE);
            // The cast means R.drawable.ic_equalizer_anim must stay a frame animation; start() is
            // needed because an AnimationDrawable does not play until it is started.
            AnimationDrawable frameAnimation = (AnimationDrawable) ContextCompat.getDrawable(activity, R.drawable.ic_equalizer_anim);
            holder.iconState.setImageDrawable(frameAnimation);
            frameAnimation.start();
            // Only view type 1 (row 1) has its level and title labels recolored; view type 3
            // holders keep their layout colors for those labels.
            if (holder.viewType == 1) {
                holder.currentLevel1.setTextColor(Color.WHITE);
                holder.currentLevel2.setTextColor(Color.WHITE);
                holder.currentLevel3.setTextColor(Color.WHITE);
                holder.totalLevel1.setTextColor(Color.WHITE);
                holder.totalLevel2.setTextColor(Color.WHITE);
                holder.totalLevel3.setTextColor(Color.WHITE);
                holder.advanceTitle1.setTextColor(Color.WHITE);
                holder.advanceTitle2.setTextColor(Color.WHITE);
                holder.advanceTitle3.setTextColor(Color.WHITE);
            }
            holder.title.setTextColor(Color.WHITE);
            holder.saveButton.setColorFilter(Color.WHITE);
            holder.effectIcon.setColorFilter(Color.WHITE);
            holder.effectLayout.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.md_blue_500));
            holder.saveText.setTextColor(Color.WHITE);
            holder.savedText.setTextColor(Color.WHITE);
        } else {
            // Every color and visibility set in the selected branch is set back here, since a
            // recycled holder may come from the selected row.
            holder.saveText.setTextColor(Color.BLACK);
            holder.savedText.setTextColor(Color.BLACK);
            holder.title.setTextColor(Color.BLACK);
            if (holder.viewType == 1) {
                holder.currentLevel1.setTextColor(Color.BLACK);
                holder.currentLevel2.setTextColor(Color.BLACK);
                holder.currentLevel3.setTextColor(Color.BLACK);
                holder.totalLevel1.setTextColor(Color.BLACK);
                holder.totalLevel2.setTextColor(Color.BLACK);
                holder.totalLevel3.setTextColor(Color.BLACK);
                holder.advanceTitle1.setTextColor(Color.BLACK);
                holder.advanceTitle2.setTextColor(Color.BLACK);
                holder.advanceTitle3.setTextColor(Color.BLACK);
            }
            holder.saveButton.setColorFilter(ContextCompat.getColor(activity, R.color.md_blue_500));
            holder.effectIcon.setColorFilter(ContextCompat.getColor(activity, R.color.md_blue_500));
            holder.iconState.setVisibility(View.GONE);
            holder.effectLayout.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        }
    }

    /**
     * Loads the Classical preset into the shared array; all nine entries are written, so nothing
     * from a previous preset remains. It stores music position 0, which is case 0 of the bind
     * switch, so a rebind reselects this button with the same numbers.
     */
    private void applyClassicalPreset(float[] values, VoiceEffectViewHolder holder, View v) {
        // Classical
        values[0] = 1.0F;    // Tempo
        values[1] = 0.0F;    // Pitch
        values[2] = 1.5F;    // Bass
        values[3] = 0.0F;
        values[4] = 0.8F;
        values[5] = 1.4F;    // Treble
        values[6] = 1.0F;    // Reduce Voice
        values[7] = 0.0F;
        values[8] = 0.0F;

        new PreferenceStore(activity).setMusicPosition(0);
        // Sends the values together with a preset label; unlike the row tap, this does not change
        // selectedEffect.
        activity.updateEffectsAndVoice(values, "Classical");

        // The button state is moved only after the values are sent.
        clearPresetSelection(holder);
        holder.btnClassical.setSelected(true);
    }

    /**
     * Treble Boost, stored as music position 1: index 2 = 0.3, index 4 = 0.3 and index 5 = 3.5,
     * the same numbers as case 1 of the bind switch.
     */
    private void applyTrebleBoostPreset(float[] values, VoiceEffectViewHolder holder, View v) {
        // Treble Boost
        values[0] = 1.0F;    // Tempo
        values[1] = 0.0F;    // Pitch
        values[2] = 0.3F;    // Bass
        values[3] = 0.0F;
        values[4] = 0.3F;
        values[5] = 3.5F;    // Treble
        values[6] = 1.0F;    // Reduce Voice
        values[7] = 0.0F;
        values[8] = 0.0F;

        new PreferenceStore(activity).setMusicPosition(1);
        activity.updateEffectsAndVoice(values, "Treble Boost");

        clearPresetSelection(holder);
        holder.btnTreble.setSelected(true);
    }

    /**
     * Heavy, stored as music position 2: index 2 = 1.4 and index 4 = 1.8 with index 5 at 1.0,
     * matching case 2.
     */
    private void applyHeavyPreset(float[] values, VoiceEffectViewHolder holder, View v) {
        // Heavy
        values[0] = 1.0F;    // Tempo
        values[1] = 0.0F;    // Pitch
        values[2] = 1.4F;    // Bass
        values[3] = 0.0F;
        values[4] = 1.8F;
        values[5] = 1.0F;    // Treble
        values[6] = 1.0F;    // Reduce Voice
        values[7] = 0.0F;
        values[8] = 0.0F;

        new PreferenceStore(activity).setMusicPosition(2);
        activity.updateEffectsAndVoice(values, "Heavy");

        clearPresetSelection(holder);
        holder.btnHeavy.setSelected(true);
    }

    /**
     * Hip Hop, stored as music position 3: index 2 = 1.5, index 4 = 1.0 and index 5 = 1.4,
     * matching case 3.
     */
    private void applyHipHopPreset(float[] values, VoiceEffectViewHolder holder, View v) {
        // Hip Hop
        values[0] = 1.0F;    // Tempo
        values[1] = 0.0F;    // Pitch
        values[2] = 1.5F;    // Bass
        values[3] = 0.0F;
        values[4] = 1.0F;
        values[5] = 1.4F;    // Treble
        values[6] = 1.0F;    // Reduce Voice
        values[7] = 0.0F;
        values[8] = 0.0F;

        new PreferenceStore(activity).setMusicPosition(3);
        activity.updateEffectsAndVoice(values, "Hip Hop");

        clearPresetSelection(holder);
        holder.btnHipHop.setSelected(true);
    }

    /**
     * Dance, stored as music position 4: index 2 = 1.7, index 4 = 1.2 and index 5 = 1.0, matching
     * case 4.
     */
    private void applyDancePreset(float[] values, VoiceEffectViewHolder holder, View v) {
        // Dance
        values[0] = 1.0F;    // Tempo
        values[1] = 0.0F;    // Pitch
        values[2] = 1.7F;    // Bass
        values[3] = 0.0F;
        values[4] = 1.2F;
        values[5] = 1.0F;    // Treble
        values[6] = 1.0F;    // Reduce Voice
        values[7] = 0.0F;
        values[8] = 0.0F;

        new PreferenceStore(activity).setMusicPosition(4);
        activity.updateEffectsAndVoice(values, "Dance");

        clearPresetSelection(holder);
        holder.btnDance.setSelected(true);
    }

    /**
     * Folk, stored as music position 5: index 2 = 1.3, index 4 = 1.0 and index 5 = 0.9, matching
     * case 5.
     */
    private void applyFolkPreset(float[] values, VoiceEffectViewHolder holder, View v) {
        // Folk
        values[0] = 1.0F;    // Tempo
        values[1] = 0.0F;    // Pitch
        values[2] = 1.3F;    // Bass
        values[3] = 0.0F;
        values[4] = 1.0F;
        values[5] = 0.9F;    // Treble
        values[6] = 1.0F;    // Reduce Voice
        values[7] = 0.0F;
        values[8] = 0.0F;

        new PreferenceStore(activity).setMusicPosition(5);
        activity.updateEffectsAndVoice(values, "Folk");

        clearPresetSelection(holder);
        holder.btnFolk.setSelected(true);
    }

    /**
     * Jazz, stored as music position 6: the Classical numbers except index 2 = 1.3 instead of 1.5,
     * matching case 6.
     */
    private void applyJazzPreset(float[] values, VoiceEffectViewHolder holder, View v) {
        // Jazz
        values[0] = 1.0F;    // Tempo
        values[1] = 0.0F;    // Pitch
        values[2] = 1.3F;    // Bass
        values[3] = 0.0F;
        values[4] = 0.8F;
        values[5] = 1.4F;    // Treble
        values[6] = 1.0F;    // Reduce Voice
        values[7] = 0.0F;
        values[8] = 0.0F;

        new PreferenceStore(activity).setMusicPosition(6);
        activity.updateEffectsAndVoice(values, "Jazz");

        clearPresetSelection(holder);
        holder.btnJazz.setSelected(true);
    }

    /**
     * Pop, stored as music position 7: index 2 = 0.9, index 4 = 1.4 and index 5 = 0.8, matching
     * case 7.
     */
    private void applyPopPreset(float[] values, VoiceEffectViewHolder holder, View v) {
        // Pop
        values[0] = 1.0F;    // Tempo
        values[1] = 0.0F;    // Pitch
        values[2] = 0.9F;    // Bass
        values[3] = 0.0F;
        values[4] = 1.4F;
        values[5] = 0.8F;    // Treble
        values[6] = 1.0F;    // Reduce Voice
        values[7] = 0.0F;
        values[8] = 0.0F;

        new PreferenceStore(activity).setMusicPosition(7);
        activity.updateEffectsAndVoice(values, "Pop");

        clearPresetSelection(holder);
        holder.btnPop.setSelected(true);
    }

    /**
     * Deselects all eight music buttons; these fields are looked up only for view type 4 holders,
     * so this may only be called on row 3.
     */
    private void clearPresetSelection(VoiceEffectViewHolder holder) {
        holder.btnClassical.setSelected(false);
        holder.btnTreble.setSelected(false);
        holder.btnHeavy.setSelected(false);
        holder.btnHipHop.setSelected(false);
        holder.btnDance.setSelected(false);
        holder.btnFolk.setSelected(false);
        holder.btnJazz.setSelected(false);
        holder.btnPop.setSelected(false);
    }

    /**
     * Row 1 shows one slider: seekBar1 (0 to 100 from the bind) is the bass level, stored under
     * effectBassKey with default 65 and turned into index 2 by toMidGain. Normal sets level 50,
     * Default sets 65, and both also clear this row's voice reduction.
     */
    private void setupBassBoostControls(float[] values, VoiceEffectViewHolder holder) {
        // Hides the second and third slider rows of the type 1 layout.
        holder.advanceItem2.setVisibility(View.GONE);
        holder.advanceItem3.setVisibility(View.GONE);
        holder.advanceTitle1.setText(R.string.bass_level);
        // Upper label 50 is the largest shown value, 100 - 50.
        holder.totalLevel1.setText("50");
        // bassLevel is an adapter field written by this slider and both buttons; only this row
        // uses it.
        bassLevel = new PreferenceStore(activity).getInt(PreferenceStore.effectBassKey, 65);
        holder.seekBar1.setProgress(bassLevel);
        // Label is level - 50, so stored 65 reads 15 and progress 0 reads -50.
        holder.currentLevel1.setText((bassLevel - 50) + "");
        values[2] = AudioUtils.toMidGain(bassLevel);
        holder.btnNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears row 1's stored voice reduction (reduceNewKey + 4) and sets index 6
                // directly, since the seekBar5 reset below arrives with fromUser false and saves
                // nothing.
                new PreferenceStore(activity).putInt(PreferenceStore.reduceNewKey + 4, 0);
                values[6] = 1.0F;
                bassLevel = 50;
                values[2] = AudioUtils.toMidGain(bassLevel);
                new PreferenceStore(activity).putInt(PreferenceStore.effectBassKey, bassLevel);
                activity.updateEffectValues(values);
                // Moves both sliders to match; their callbacks only refresh labels because
                // fromUser is false.
                holder.seekBar1.setProgress(bassLevel);
                holder.seekBar5.setProgress(0);
            }
        });
        // Same reset as Normal, but to the starting level 65.
        holder.btnDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PreferenceStore(activity).putInt(PreferenceStore.reduceNewKey + 4, 0);
                values[6] = 1.0F;
                bassLevel = 65;
                values[2] = AudioUtils.toMidGain(bassLevel);
                new PreferenceStore(activity).putInt(PreferenceStore.effectBassKey, bassLevel);
                activity.updateEffectValues(values);
                holder.seekBar1.setProgress(bassLevel);
                holder.seekBar5.setProgress(0);
            }
        });
        holder.seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // User drags save the level and push index 2; programmatic moves only refresh the
                // label.
                if (fromUser) {
                    bassLevel = progress;
                    new PreferenceStore(activity).putInt(PreferenceStore.effectBassKey, bassLevel);
                    values[2] = AudioUtils.toMidGain(bassLevel);
                    activity.updateEffectValues(values);
                }
                holder.currentLevel1.setText((progress - 50) + "");
            }
        });
    }

    /**
     * Row 0 has two modes. Simple mode shows seekBar4, one level 0 to 20 (boyTotalKey, default 10)
     * that drives three entries at once; advance mode shows seekBar1 to 3 with separate stored
     * levels for pitch, bass and index 5, and at bind time is used only with premium access. The
     * stored mode flag is boyUseAdvanceKey.
     */
    private void setupManlyControls(float[] values, VoiceEffectViewHolder holder) {
        holder.advanceTitle1.setText(R.string.manly);
        holder.advanceTitle2.setText(R.string.pitch_loud);
        holder.advanceTitle3.setText(R.string.voice_tone);

        holder.advanceTitle4.setText(R.string.masculine_level);

        // Slider positions differ from stored levels by fixed offsets: seekBar1 shows 50 -
        // boyPitchKey (stored 30 to 50), seekBar2 shows boyMidKey - 20 (stored 20 to 65), seekBar3
        // shows boyTrebleKey - 10 (stored 10 to 90), and seekBar4 shows boyTotalKey directly.
        holder.seekBar1.setMax(20);
        holder.seekBar2.setMax(45);
        holder.seekBar3.setMax(80);
        holder.seekBar4.setMax(20);

        // Upper labels 15 and 40 are the seekBar2 and seekBar3 maxima minus their label offsets
        // (45 - 30 and 80 - 40).
        holder.totalLevel1.setText("20");
        holder.totalLevel2.setText("15");
        holder.totalLevel3.setText("40");
        holder.totalLevel4.setText("20");

        // Defaults when nothing is stored: level 10 for simple mode, and 40, 60 and 35 for advance
        // mode, the same values the Default button writes back.
        int masculinelevel = new PreferenceStore(activity).getInt(PreferenceStore.boyTotalKey, 10);
        int manlylevel = new PreferenceStore(activity).getInt(PreferenceStore.boyPitchKey, 40);
        int pitchlevel = new PreferenceStore(activity).getInt(PreferenceStore.boyMidKey, 60);
        int trembleLevel = new PreferenceStore(activity).getInt(PreferenceStore.boyTrebleKey, 35);

        // With the defaults, seekBar1 sits at 50 - 40 = 10, seekBar2 at 60 - 20 = 40, seekBar3 at
        // 35 - 10 = 25 and seekBar4 at 10, the positions the Default button sets.
        holder.seekBar1.setProgress(50 - manlylevel);
        holder.seekBar2.setProgress(pitchlevel - 20);
        holder.seekBar3.setProgress(trembleLevel - 10);
        holder.seekBar4.setProgress(masculinelevel);

        // Labels are centered near zero: seekBar2 reads stored - 50 (60 shows 10) and seekBar3
        // stored - 50 (35 shows -15), the same as progress - 30 and progress - 40 in their
        // listeners.
        holder.currentLevel1.setText((50 - manlylevel) + "");
        holder.currentLevel2.setText((pitchlevel - 50) + "");
        holder.currentLevel3.setText((trembleLevel - 50) + "");
        holder.currentLevel4.setText(masculinelevel + "");

        // Check premium status and update UI
        boolean isPremium = MediaFiles.hasPremiumAccess(activity);
        // The unlock button is visible only without premium access.
        holder.btnUnlock.setVisibility(isPremium ? View.GONE : View.VISIBLE);

        // Set mode based on premium status
        boolean isAdvance = new PreferenceStore(activity).getBoolean(PreferenceStore.boyUseAdvanceKey, false);
        // Without premium access the bind shows simple mode even if advance is stored; the stored
        // flag itself is not changed here.
        if (!isPremium) {
            isAdvance = false;
        }
        // Only indexes 1, 2 and 5 are set here; index 6 is set by the bind after this method
        // returns.
        if (isAdvance) {
            // Set simple/advance selector
            holder.btnSimple.setSelected(false);
            holder.btnAdvance.setSelected(true);

            // Update visibility based on mode
            holder.advanceItem1.setVisibility(View.VISIBLE);  // Manly
            holder.advanceItem2.setVisibility(View.VISIBLE);  // Pitch/Loud
            holder.advanceItem3.setVisibility(View.VISIBLE);  // Treble
            holder.advanceItem4.setVisibility(View.GONE);     // Masculine level

            // Set effect values for advance mode
            values[1] = AudioUtils.toPitchSemitones(manlylevel);      // Pitch
            values[2] = AudioUtils.toBassGain(pitchlevel);        // Bass
            values[5] = AudioUtils.toReverbGain(trembleLevel);        // Treble
        } else {
            // Set simple/advance selector
            holder.btnSimple.setSelected(true);
            holder.btnAdvance.setSelected(false);

            // Update visibility based on mode
            holder.advanceItem1.setVisibility(View.GONE);
            holder.advanceItem2.setVisibility(View.GONE);
            holder.advanceItem3.setVisibility(View.GONE);
            holder.advanceItem4.setVisibility(View.VISIBLE);

            // Set effect values for simple mode
            values[1] = AudioUtils.toPitchSemitones(50 - masculinelevel);  // Pitch
            // Simple mode derives all three from one level m: pitch from 50 - m, bass from 50 + m
            // and index 5 from 50 - 2m; m = 10 gives 40, 60 and 30, and m = 20 gives 30, 70 and
            // 10.
            values[2] = AudioUtils.toBassGain(50 + masculinelevel);    // Bass
            values[5] = AudioUtils.toReverbGain(50 - masculinelevel * 2);  // Treble
        }
        // Switching to simple mode saves the flag, swaps the visible slider rows and recomputes
        // the three entries from the stored simple level, without moving any slider.
        holder.btnSimple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PreferenceStore(activity).putBoolean(PreferenceStore.boyUseAdvanceKey, false);
                holder.btnSimple.setSelected(true);
                holder.btnAdvance.setSelected(false);
                holder.advanceItem1.setVisibility(View.GONE);
                holder.advanceItem2.setVisibility(View.GONE);
                holder.advanceItem3.setVisibility(View.GONE);
                holder.advanceItem4.setVisibility(View.VISIBLE);

                int masculinelevel = new PreferenceStore(activity).getInt(PreferenceStore.boyTotalKey, 10);
                values[1] = AudioUtils.toPitchSemitones(50 - masculinelevel);  // Pitch
                values[2] = AudioUtils.toBassGain(50 + masculinelevel);    // Bass
                values[5] = AudioUtils.toReverbGain(50 - masculinelevel * 2);

                activity.updateEffectValues(values);
            }
        });

        // Switching to advance mode recomputes the three entries from the three stored advance
        // levels.
        holder.btnAdvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PreferenceStore(activity).putBoolean(PreferenceStore.boyUseAdvanceKey, true);
                int manlylevel = new PreferenceStore(activity).getInt(PreferenceStore.boyPitchKey, 40);
                int pitchlevel = new PreferenceStore(activity).getInt(PreferenceStore.boyMidKey, 60);
                int trembleLevel = new PreferenceStore(activity).getInt(PreferenceStore.boyTrebleKey, 35);

                holder.btnSimple.setSelected(false);
                holder.btnAdvance.setSelected(true);
                holder.advanceItem1.setVisibility(View.VISIBLE);  // Manly
                holder.advanceItem2.setVisibility(View.VISIBLE);  // Pitch/Loud
                holder.advanceItem3.setVisibility(View.VISIBLE);  // Treble
                holder.advanceItem4.setVisibility(View.GONE);     // Masculine level

                values[1] = AudioUtils.toPitchSemitones(manlylevel);      // Pitch
                values[2] = AudioUtils.toBassGain(pitchlevel);        // Bass
                values[5] = AudioUtils.toReverbGain(trembleLevel);        // Treble
                activity.updateEffectValues(values);
            }
        });

        // Normal sets every driven entry from argument 50, the same result simple level 0 gives,
        // and clears row 0's voice reduction (reduceNewKey + 3). Only the active mode's sliders
        // and stored levels are reset; the other mode's saved levels stay.
        holder.btnNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get current mode from preferences
                boolean useAdvance = new PreferenceStore(activity).getBoolean(PreferenceStore.boyUseAdvanceKey, false);
                // Reset all processing to normal (neutral) values
                new PreferenceStore(activity).putInt(PreferenceStore.reduceNewKey + 3, 0);
                values[6] = 1.0F;  // Reduce voice
                values[1] = AudioUtils.toPitchSemitones(50);  // Normal pitch
                values[2] = AudioUtils.toBassGain(50);    // Normal bass gain
                values[5] = AudioUtils.toReverbGain(50);    // Normal treble

                // Slider positions 0, 30 and 40 correspond to stored level 50 under the offsets
                // above (50 - 0, 30 + 20, 40 + 10).
                if (useAdvance) {
                    // Reset advance mode values
                    holder.seekBar1.setProgress(0);  // Neutral manly level
                    holder.seekBar2.setProgress(30);  // Neutral pitch/loud
                    holder.seekBar3.setProgress(40); // Neutral treble
                    new PreferenceStore(activity).putInt(PreferenceStore.boyPitchKey, 50);
                    new PreferenceStore(activity).putInt(PreferenceStore.boyMidKey, 50);
                    new PreferenceStore(activity).putInt(PreferenceStore.boyTrebleKey, 50);
                } else {
                    // Reset simple mode values
                    holder.seekBar4.setProgress(0);  // Neutral masculine level
                    new PreferenceStore(activity).putInt(PreferenceStore.boyTotalKey, 0);
                }

                // Reset voice reduction
                holder.seekBar5.setProgress(0);

                activity.updateEffectValues(values);
            }
        });

        // Default restores the starting levels of the active mode: simple level 10 gives arguments
        // 40, 60 and 30, and advance levels 40, 60 and 35 give the same first two with 35 for
        // index 5.
        holder.btnDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get current mode from preferences
                boolean useAdvance = new PreferenceStore(activity).getBoolean(PreferenceStore.boyUseAdvanceKey, false);
                new PreferenceStore(activity).putInt(PreferenceStore.reduceNewKey + 3, 0);
                values[6] = 1.0F;  // Reset voice reduction

                if (useAdvance) {
                    // Set default values for advance mode
                    holder.seekBar1.setProgress(10);  // Manly level
                    holder.seekBar2.setProgress(40);  // Pitch/Loud
                    holder.seekBar3.setProgress(25);  // Treble
                    new PreferenceStore(activity).putInt(PreferenceStore.boyPitchKey, 40);
                    new PreferenceStore(activity).putInt(PreferenceStore.boyMidKey, 60);
                    new PreferenceStore(activity).putInt(PreferenceStore.boyTrebleKey, 35);

                    // Update effect values
                    values[1] = AudioUtils.toPitchSemitones(40);
                    values[2] = AudioUtils.toBassGain(60);
                    values[5] = AudioUtils.toReverbGain(35);
                } else {
                    // Set default values for simple mode
                    holder.seekBar4.setProgress(10);  // Masculine level
                    new PreferenceStore(activity).putInt(PreferenceStore.boyTotalKey, 10);

                    // Update effect values
                    values[1] = AudioUtils.toPitchSemitones(40);
                    values[2] = AudioUtils.toBassGain(60);
                    values[5] = AudioUtils.toReverbGain(30);
                }

                // Reset voice reduction
                holder.seekBar5.setProgress(0);

                activity.updateEffectValues(values);
            }
        });

        // SeekBar1 (manly)
        holder.seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // User drags store 50 - progress and update only the pitch entry; the label shows
                // raw progress.
                if (fromUser) {
                    new PreferenceStore(activity).putInt(PreferenceStore.boyPitchKey, 50 - progress);
                    values[1] = AudioUtils.toPitchSemitones(50 - progress);
                    Log.d("VoiceTuning", "manly" + (50 - progress));
                    activity.updateEffectValues(values);
                }
                holder.currentLevel1.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // SeekBar2 (pitch/loud)
        holder.seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Stored level is progress + 20, so the 0 to 45 slider covers 20 to 65.
                    new PreferenceStore(activity).putInt(PreferenceStore.boyMidKey, progress + 20);
                    Log.d("VoiceTuning", "mid" + (progress + 20));
                    values[2] = AudioUtils.toBassGain(progress + 20);
                    activity.updateEffectValues(values);
                }
                holder.currentLevel2.setText((progress - 30) + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // SeekBar3 (treble)
        holder.seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Stored level is progress + 10, so the 0 to 80 slider covers 10 to 90.
                    new PreferenceStore(activity).putInt(PreferenceStore.boyTrebleKey, progress + 10);
                    Log.d("VoiceTuning", "treble" + (progress + 10));
                    values[5] = AudioUtils.toReverbGain(progress + 10);
                    activity.updateEffectValues(values);
                }
                holder.currentLevel3.setText((progress - 40) + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // SeekBar4 (masculine level)
        holder.seekBar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The simple level is stored as is and drives three entries with the same
                    // formulas as the bind; progress 15 gives pitch 35, bass 65 and index 5 at 20.
                    new PreferenceStore(activity).putInt(PreferenceStore.boyTotalKey, progress);
                    values[1] = AudioUtils.toPitchSemitones(50 - progress);
                    values[2] = AudioUtils.toBassGain(50 + progress);
                    values[5] = AudioUtils.toReverbGain(50 - progress * 2);
                    activity.updateEffectValues(values);
                }
                holder.currentLevel4.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Row 2 has a simple mode, where seekBar4 (speedLevelKey) sets speed and pitch together, and
     * an advance mode, where seekBar1 (effectSpeedKey) and seekBar2 (effectPitchKey) set them
     * separately; the mode flag is speedUseAdvanceKey. Speed goes through toEchoGain into index 0,
     * which the label prints as a multiplier, and pitch through toPitchSemitones into index 1. The
     * fields speedLevel and pitchLevel hold the last computed levels.
     */
    private void setupSpeedControls(float[] values, VoiceEffectViewHolder holder) {
        holder.advanceItem3.setVisibility(View.GONE);
        holder.advanceItem2.setVisibility(View.VISIBLE);

        holder.advanceTitle1.setText(R.string.speed);
        holder.advanceTitle2.setText(R.string.pitch);

        holder.advanceTitle4.setText(R.string.level);

        // seekBar1 and seekBar4 show level - 25, so both cover levels 25 to 75; seekBar2 is the
        // pitch level 0 to 100 itself. seekBar3 keeps the range from the bind, but its row is
        // hidden in both modes.
        holder.seekBar1.setMax(50);
        holder.seekBar2.setMax(100);
        holder.seekBar4.setMax(50);

        // Pitch total 50 is 100 - 50 and the simple-level total 25 is 75 - 50.
        holder.totalLevel1.setText("3.5x");
        holder.totalLevel2.setText("50");
        holder.totalLevel4.setText("25");

        // Read saved mode and levels
        boolean isAdvance = new PreferenceStore(activity).getBoolean(PreferenceStore.speedUseAdvanceKey, false);
        // Local speedlevel is the simple-mode level, while the field speedLevel starts as the
        // advance-mode one; all three levels default to 55.
        int speedlevel = new PreferenceStore(activity).getInt(PreferenceStore.speedLevelKey, 55);
        speedLevel = new PreferenceStore(activity).getInt(PreferenceStore.effectSpeedKey, 55);
        pitchLevel = new PreferenceStore(activity).getInt(PreferenceStore.effectPitchKey, 55);

        holder.seekBar1.setProgress(speedLevel - 25);
        holder.seekBar2.setProgress(pitchLevel);
        // With the defaults, seekBar1 and seekBar4 sit at 30 and seekBar2 at 55.
        holder.seekBar4.setProgress(speedlevel - 25);

        if (isAdvance) {
            // Set simple/advance selector
            holder.btnSimple.setSelected(false);
            holder.btnAdvance.setSelected(true);

            values[0] = AudioUtils.toEchoGain(speedLevel);  // Speed
            values[1] = AudioUtils.toPitchSemitones(pitchLevel); // Pitch

            holder.advanceItem1.setVisibility(View.VISIBLE);
            holder.advanceItem2.setVisibility(View.VISIBLE);
            holder.advanceItem3.setVisibility(View.GONE);
            holder.advanceItem4.setVisibility(View.GONE);
        } else {
            // Set simple/advance selector
            holder.btnSimple.setSelected(true);
            holder.btnAdvance.setSelected(false);

            // Simple mode overwrites the fields with the simple level and its derived pitch, 50 +
            // 3 * (speed - 50) clamped to 0 to 100: 55 gives 65, 60 gives 80, and anything above
            // 66 or below 34 hits a limit (75 gives 125, cut to 100).
            speedLevel = speedlevel;
            pitchLevel = 50 + 3 * (speedlevel - 50);
            if (pitchLevel > 100) pitchLevel = 100;
            if (pitchLevel < 0) pitchLevel = 0;
            values[0] = AudioUtils.toEchoGain(speedlevel);  // Speed
            values[1] = AudioUtils.toPitchSemitones(pitchLevel); // Pitch
            holder.advanceItem1.setVisibility(View.GONE);
            holder.advanceItem2.setVisibility(View.GONE);
            holder.advanceItem3.setVisibility(View.GONE);
            holder.advanceItem4.setVisibility(View.VISIBLE);

        }

        // Update UI text values
        holder.currentLevel1.setText(String.format("%.2fx", values[0]));
        // Pitch and simple-level labels subtract 50, so the derived pitch 65 reads 15 and simple
        // level 55 reads 5.
        holder.currentLevel2.setText((pitchLevel - 50) + "");
        holder.currentLevel4.setText((speedlevel - 50) + "");

        // Set up simple/advance mode switching
        holder.btnSimple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Simple mode reloads the stored simple level and derives pitch with the same
                // clamped formula, without moving seekBar4.
                new PreferenceStore(activity).putBoolean(PreferenceStore.speedUseAdvanceKey, false);
                holder.btnSimple.setSelected(true);
                holder.btnAdvance.setSelected(false);

                holder.advanceItem1.setVisibility(View.GONE);
                holder.advanceItem2.setVisibility(View.GONE);
                holder.advanceItem3.setVisibility(View.GONE);
                holder.advanceItem4.setVisibility(View.VISIBLE);

                speedLevel = new PreferenceStore(activity).getInt(PreferenceStore.speedLevelKey, 55);
                pitchLevel = 50 + 3 * (speedLevel - 50);
                if (pitchLevel > 100) pitchLevel = 100;
                if (pitchLevel < 0) pitchLevel = 0;
                values[0] = AudioUtils.toEchoGain(speedLevel);  // Speed
                values[1] = AudioUtils.toPitchSemitones(pitchLevel); // Pitch

                activity.updateEffectValues(values);
            }
        });

        // Advance mode reloads both separate levels; the simple level stays stored for a later
        // switch back.
        holder.btnAdvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PreferenceStore(activity).putBoolean(PreferenceStore.speedUseAdvanceKey, true);
                speedLevel = new PreferenceStore(activity).getInt(PreferenceStore.effectSpeedKey, 55);
                pitchLevel = new PreferenceStore(activity).getInt(PreferenceStore.effectPitchKey, 55);

                holder.btnSimple.setSelected(false);
                holder.btnAdvance.setSelected(true);

                holder.advanceItem1.setVisibility(View.VISIBLE);
                holder.advanceItem2.setVisibility(View.VISIBLE);
                holder.advanceItem3.setVisibility(View.GONE);
                holder.advanceItem4.setVisibility(View.GONE);

                values[0] = AudioUtils.toEchoGain(speedLevel);  // Speed
                values[1] = AudioUtils.toPitchSemitones(pitchLevel); // Pitch

                activity.updateEffectValues(values);
            }
        });

        // Normal sets speed and pitch level 50 in both fields and entries, clears row 2's voice
        // reduction (reduceNewKey + 5), and resets only the active mode's sliders and keys.
        holder.btnNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get current mode from preferences
                boolean useAdvance = new PreferenceStore(activity).getBoolean(PreferenceStore.speedUseAdvanceKey, false);
                speedLevel = 50;
                pitchLevel = 50;
                new PreferenceStore(activity).putInt(PreferenceStore.reduceNewKey + 5, 0);
                values[0] = AudioUtils.toEchoGain(50);  // Normal speed
                values[1] = AudioUtils.toPitchSemitones(50); // Normal pitch
                values[6] = 1.0F;
                if (useAdvance) {
                    // seekBar1 at 25 is speed level 50 (25 + 25).
                    holder.seekBar1.setProgress(speedLevel - 25);
                    holder.seekBar2.setProgress(pitchLevel);
                    new PreferenceStore(activity).putInt(PreferenceStore.effectSpeedKey, 50);
                    new PreferenceStore(activity).putInt(PreferenceStore.effectPitchKey, 50);
                } else {
                    // seekBar4 at 25 is simple level 50, whose derived pitch is also 50.
                    holder.seekBar4.setProgress(25);
                    new PreferenceStore(activity).putInt(PreferenceStore.speedLevelKey, 50);

                }
                // Reset voice reduction
                holder.seekBar5.setProgress(0);

                activity.updateEffectValues(values);
            }
        });
        // Default restores level 55: advance mode uses pitch 55 directly, while simple mode uses
        // the derived pitch 65 (50 + 3 * 5) with seekBar4 at 30 (55 - 25).
        holder.btnDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get current mode from preferences
                boolean useAdvance = new PreferenceStore(activity).getBoolean(PreferenceStore.speedUseAdvanceKey, false);
                values[6] = 1.0F;  // Reset voice reduction
                new PreferenceStore(activity).putInt(PreferenceStore.reduceNewKey + 5, 0);
                if (useAdvance) {
                    // Set default values for advance mode
                    speedLevel = 55;
                    pitchLevel = 55;
                    values[0] = AudioUtils.toEchoGain(speedLevel);  // Default Speed
                    values[1] = AudioUtils.toPitchSemitones(pitchLevel); // Default Pitch
                    holder.seekBar1.setProgress(speedLevel - 25);  // Default level
                    holder.seekBar2.setProgress(pitchLevel);  // Default pitch value
                    new PreferenceStore(activity).putInt(PreferenceStore.effectSpeedKey, 55);
                    new PreferenceStore(activity).putInt(PreferenceStore.effectPitchKey, 55);
                } else {
                    // Set default values for simple mode
                    speedLevel = 55;
                    pitchLevel = 65;
                    values[0] = AudioUtils.toEchoGain(speedLevel);  // Default Speed
                    values[1] = AudioUtils.toPitchSemitones(pitchLevel); // Default Pitch
                    holder.seekBar4.setProgress(30);  // Default level
                    new PreferenceStore(activity).putInt(PreferenceStore.speedLevelKey, 55);
                }
                // Reset voice reduction
                holder.seekBar5.setProgress(0);
                activity.updateEffectValues(values);
            }
        });

        // Add SeekBar1 listener for speed control in advance mode
        holder.seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Advance speed level is progress + 25, stored under effectSpeedKey; pitch is
                    // left alone.
                    speedLevel = progress + 25;
                    new PreferenceStore(activity).putInt(PreferenceStore.effectSpeedKey, speedLevel);
                    values[0] = AudioUtils.toEchoGain(speedLevel);
                    activity.updateEffectValues(values);
                }
                // Prints index 0 with two decimals using the default locale, so the decimal sign
                // follows the device settings.
                holder.currentLevel1.setText(String.format("%.2fx", values[0]));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Add SeekBar2 listener for pitch control in advance mode
        holder.seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Advance pitch level is progress itself, 0 to 100.
                    pitchLevel = progress;
                    new PreferenceStore(activity).putInt(PreferenceStore.effectPitchKey, pitchLevel);
                    values[1] = AudioUtils.toPitchSemitones(pitchLevel);
                    activity.updateEffectValues(values);
                }
                holder.currentLevel2.setText((progress - 50) + "");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // SeekBar4 changes both speed and pitch in simple mode
        holder.seekBar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Update speed
                    speedLevel = progress + 25;
                    // progress - 25 equals speedLevel - 50, so this matches the bind's formula:
                    // progress 35 gives speed 60 and pitch 80. Only the simple level is stored;
                    // the pitch is derived from it again whenever it is needed.
                    pitchLevel = 50 + 3 * (progress - 25);
                    if (pitchLevel > 100) pitchLevel = 100;
                    if (pitchLevel < 0) pitchLevel = 0;
                    new PreferenceStore(activity).putInt(PreferenceStore.speedLevelKey, speedLevel);
                    values[0] = AudioUtils.toEchoGain(speedLevel);
                    values[1] = AudioUtils.toPitchSemitones(pitchLevel);
                    // Update everything
                    activity.updateEffectValues(values);
                }
                // Label reads speed level - 50, from -25 to 25.
                holder.currentLevel4.setText((progress - 25) + "");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Titles for rows 0 to 2, also used as the name of effects saved from those rows.
     */
    private static final int[] titleIds = {R.string.boy_voice, R.string.bass_booster, R.string.speed_changer};
    /**
     * Pitch level of row 2, written by its sliders and buttons and by the simple-mode formula.
     */
    private int pitchLevel;
    /**
     * Bass level of row 1.
     */
    private int bassLevel;
    /**
     * Icons for rows 0 to 2; effects saved from these rows get icon_effect_normal instead.
     */
    private static final int[] iconIds = {R.drawable.ic_effect_man, R.drawable.icon_effect_bass, R.drawable.icon_effect_speed_changer};
    /**
     * Speed level of row 2; in simple mode it holds the simple level.
     */
    private int speedLevel;

    /**
     * Maps view types to layouts: 2 to item_voice_effect (stock rows), 3 to
     * item_voice_effect_girl_advance (rows 0 and 2), 4 to item_voice_effect_music (row 3), and any
     * other type, which getItemViewType gives only as 1 for row 1, to item_voice_effect_advance.
     */
    @Override
    public VoiceEffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            // Inflated without attaching, as RecyclerView adds the item view to the parent itself.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_voice_effect, parent, false);
            return new VoiceEffectViewHolder(view, viewType);
        } else if (viewType == 3) {
            View view2 = LayoutInflater.from(activity).inflate(R.layout.item_voice_effect_girl_advance, parent, false);
            return new VoiceEffectViewHolder(view2, viewType);
        } else if (viewType == 4) {
            View view2 = LayoutInflater.from(activity).inflate(R.layout.item_voice_effect_music, parent, false);
            return new VoiceEffectViewHolder(view2, viewType);
        } else {
            View view2 = LayoutInflater.from(activity).inflate(R.layout.item_voice_effect_advance, parent, false);
            return new VoiceEffectViewHolder(view2, viewType);
        }

    }

    /**
     * Fixed count of four hand-built rows plus twelve stock rows, independent of the length of
     * presets.
     */
    @Override
    public int getItemCount() {
        return 16;
    }

    /**
     * Rows 0 and 2 share view type 3, so their holders can be recycled into each other; this is
     * why the bind resets the unlock button and slider ranges on each pass.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 || position == 2) {
            return 3;
        }
        if (position == 1) {
            return 1;
        }
        if (position == 3) {
            return 4;
        }
        return 2;

    }

    /**
     * Caches a row's views. The common views are looked up for every type, then each type looks up
     * its own extras; fields its layout branch skips stay null, so bind code must only use the
     * fields of the row's own type.
     */
    static class VoiceEffectViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up for view types 1, 3 and 4; the stock-row type 2 leaves it null, and only rows
         * 0 to 3 use it.
         */
        View advanceLayout;
        LinearLayout advanceItem1;
        SeekBar seekBar1;
        TextView advanceTitle1;
        TextView currentLevel1;
        TextView totalLevel1;
        LinearLayout advanceItem2;
        SeekBar seekBar2;
        TextView advanceTitle2;
        TextView currentLevel2;
        TextView totalLevel2;
        LinearLayout advanceItem3;
        SeekBar seekBar3;
        TextView advanceTitle3;
        TextView currentLevel3;
        TextView totalLevel3;
        TextView btnNormal;
        TextView btnDefault;

        LinearLayout advanceItem4;
        SeekBar seekBar4;
        TextView advanceTitle4;
        TextView currentLevel4;
        TextView totalLevel4;

        TextView btnSimple;
        TextView btnAdvance;

        /**
         * Looked up only for view type 3.
         */
        RelativeLayout btnUnlock;

        TextView btnClassical;
        TextView btnTreble;
        TextView btnHeavy;
        TextView btnHipHop;
        TextView btnDance;
        TextView btnFolk;
        TextView btnJazz;
        TextView btnPop;

        /**
         * Kept for the bind's highlight code, which recolors the level labels only for type 1.
         */
        int viewType;

        TextView title;
        ImageView effectIcon;
        ImageView effectIconPlus;
        ImageView saveButton;
        TextView saveText;
        TextView savedText;
        View saveLayout;
        CardView effectLayout;
        ImageView iconState;

        /**
         * Voice-reduction slider and label, looked up for every type; rows 0 to 2 use them.
         */
        TextView currentLevel5;
        SeekBar seekBar5;

        /**
         * Stores viewType before the lookups so later code can tell which optional fields were
         * filled.
         */
        public VoiceEffectViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;
            this.title = (TextView) view.findViewById(R.id.title);
            this.effectIcon = (ImageView) view.findViewById(R.id.effectIcon);
            this.effectIconPlus = (ImageView) view.findViewById(R.id.effectIconPlus);
            this.saveButton = (ImageView) view.findViewById(R.id.saveButton);
            this.saveLayout = (View) view.findViewById(R.id.saveLayout);
            this.saveText = (TextView) view.findViewById(R.id.saveText);
            this.savedText = (TextView) view.findViewById(R.id.savedText);
            this.effectLayout = (CardView) view.findViewById(R.id.effectLayout);
            this.iconState = (ImageView) view.findViewById(R.id.iconState);

            currentLevel5 = view.findViewById(R.id.currentLevel5);
            seekBar5 = view.findViewById(R.id.seekBar5);

            // View type 1 (row 1): three slider rows plus the Normal and Default buttons, but no
            // mode selector, fourth slider or unlock button.
            if (viewType == 1) {
                advanceLayout = view.findViewById(R.id.advanceLayout);
                advanceItem1 = view.findViewById(R.id.advanceItem1);
                advanceItem2 = view.findViewById(R.id.advanceItem2);
                advanceItem3 = view.findViewById(R.id.advanceItem3);
                advanceTitle1 = view.findViewById(R.id.advanceTitle1);
                advanceTitle2 = view.findViewById(R.id.advanceTitle2);
                advanceTitle3 = view.findViewById(R.id.advanceTitle3);
                seekBar1 = view.findViewById(R.id.seekBar1);
                seekBar2 = view.findViewById(R.id.seekBar2);
                seekBar3 = view.findViewById(R.id.seekBar3);
                currentLevel1 = view.findViewById(R.id.currentLevel1);
                currentLevel2 = view.findViewById(R.id.currentLevel2);
                currentLevel3 = view.findViewById(R.id.currentLevel3);
                totalLevel1 = view.findViewById(R.id.totalLevel1);
                totalLevel2 = view.findViewById(R.id.totalLevel2);
                totalLevel3 = view.findViewById(R.id.totalLevel3);

                btnNormal = view.findViewById(R.id.btn_normal);
                btnDefault = view.findViewById(R.id.btn_default);
            }

            // View type 3 (rows 0 and 2): four slider rows, the Simple/Advance selector and the
            // unlock button.
            if (viewType == 3) {
                advanceLayout = view.findViewById(R.id.advanceLayout);
                advanceItem1 = view.findViewById(R.id.advanceItem1);
                advanceItem2 = view.findViewById(R.id.advanceItem2);
                advanceItem3 = view.findViewById(R.id.advanceItem3);
                advanceItem4 = view.findViewById(R.id.advanceItem4);
                advanceTitle1 = view.findViewById(R.id.advanceTitle1);
                advanceTitle2 = view.findViewById(R.id.advanceTitle2);
                advanceTitle3 = view.findViewById(R.id.advanceTitle3);
                advanceTitle4 = view.findViewById(R.id.advanceTitle4);
                seekBar1 = view.findViewById(R.id.seekBar1);
                seekBar2 = view.findViewById(R.id.seekBar2);
                seekBar3 = view.findViewById(R.id.seekBar3);
                seekBar4 = view.findViewById(R.id.seekBar4);
                currentLevel1 = view.findViewById(R.id.currentLevel1);
                currentLevel2 = view.findViewById(R.id.currentLevel2);
                currentLevel3 = view.findViewById(R.id.currentLevel3);
                currentLevel4 = view.findViewById(R.id.currentLevel4);
                totalLevel1 = view.findViewById(R.id.totalLevel1);
                totalLevel2 = view.findViewById(R.id.totalLevel2);
                totalLevel3 = view.findViewById(R.id.totalLevel3);
                totalLevel4 = view.findViewById(R.id.totalLevel4);
                btnNormal = view.findViewById(R.id.btn_normal);
                btnDefault = view.findViewById(R.id.btn_default);
                btnSimple = view.findViewById(R.id.btn_simple);
                btnAdvance = view.findViewById(R.id.btn_advance);
                btnUnlock = view.findViewById(R.id.btn_unlock);
            }

            // View type 4 (row 3): the panel plus the eight music preset buttons.
            if (viewType == 4) {
                advanceLayout = view.findViewById(R.id.advanceLayout);
                btnClassical = view.findViewById(R.id.btn_classical);
                btnTreble = view.findViewById(R.id.btn_treble);
                btnHeavy = view.findViewById(R.id.btn_heavy);
                btnHipHop = view.findViewById(R.id.btn_hiphop);
                btnDance = view.findViewById(R.id.btn_dance);
                btnFolk = view.findViewById(R.id.btn_folk);
                btnJazz = view.findViewById(R.id.btn_jazz);
                btnPop = view.findViewById(R.id.btn_pop);
            }
        }


    }
}
