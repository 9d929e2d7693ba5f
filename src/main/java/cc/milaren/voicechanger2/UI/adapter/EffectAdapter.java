/*
 * Builds a fixed three-row list of voice effects. Row 0 shows the first VoiceEffects preset and
 * applies it whole. Rows 1 (karaoke) and 2 (girl voice) carry sliders and buttons that tune a
 * nine-slot float array. Each bind creates that array for its row and fills it from
 * PreferenceStore. Listeners save each change, update a slot and push the whole array to the
 * activity through updateEffectValues. A row click or save sets the activity's selectedEffect and
 * applies the array, and a row bound while selected is drawn highlighted with its advanced panel
 * open. Advanced mode counts only with premium access from MediaFiles.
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

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {


    /**
     * Indexed by position - 1, so entry 0 belongs to the karaoke row and entry 1 to the girl voice
     * row; this array, effectIcons and effectPlusIcons must keep the same length and order.
     */
    static final int[] effectTitles = new int[]{
            R.string.karaoke,
            R.string.girl_voice
    };

    static final int[] effectIcons = new int[]{
            R.drawable.icon_effect_karaoke,
            R.drawable.ic_effect_girl
    };

    /**
     * -1 marks a row with no extra icon; onBindViewHolder hides effectIconPlus for it.
     */
    static final int[] effectPlusIcons = new int[]{
            R.drawable.icon_effect_karaoke_plus,
            -1
    };

    /**
     * Serves as the Context for inflation, preferences and colors, and receives selection changes,
     * value updates and the premium and save dialogs.
     */
    EffectPlayingActivity activity;
    /**
     * Only entry 0 is read, for the preset in row 0.
     */
    VoiceEffects.VoiceEffect [] presets = VoiceEffects.effects;
    /**
     * Karaoke levels kept on the adapter so the mode buttons, None, Default and the slider
     * listeners of that row see one another's latest value; the girl row keeps its levels only in
     * preferences and locals.
     */
    private int simpleLevel;
    private int reverbLevel;
    private int echoLevel;
    private int midLevel;
    public EffectAdapter(EffectPlayingActivity activity){
        this.activity = activity;
    }
    /**
     * The viewType comes from getItemViewType. Type 2 (row 0) gets the plain layout and any other
     * type the layout with the advanced panel. The type is passed to the holder so it knows which
     * extra views to look up.
     */
    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 2) {
            return new EffectViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_voice_effect, viewGroup, false),i);
        }else {
            return new EffectViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_voice_effect_girl_advance, viewGroup, false),i);
        }
    }

    /**
     * Holders are reused, so every listener and visibility is set again on each bind. The
     * listeners capture position and this bind's values array.
     */
    @Override
    public void onBindViewHolder(EffectViewHolder viewHolder, int position){
        //position =0: Voice Presets
        //position = 1: Karaoke
        //position = 2: Girl voice
        if (position > 0) {
            viewHolder.saveLayout.setVisibility(View.VISIBLE);
            viewHolder.savedText.setVisibility(View.GONE);
            // One array per bind, shared by every listener of this row, so slider moves, button
            // clicks, the row click and save all read and change the same slots. The girl row
            // writes slots 1, 2 and 5, the karaoke row slots 3, 4 and 7, and the fifth slider slot
            // 6; slots 0 and 8 keep their start values. A rebind drops the array and refills it
            // from preferences.
            final float[] values = new float[]{1,0,1, 0, 1, 1,1, 0,0 };
            // These maxima must be set before any setProgress, because a SeekBar clamps progress
            // to its current max. bindVoiceControls later replaces them with 50, 60, 80 and 20 for
            // the girl row.
            viewHolder.seekBar1.setMax(100);
            viewHolder.seekBar2.setMax(100);
            viewHolder.seekBar3.setMax(100);
            viewHolder.seekBar4.setMax(100);
            //set title
            viewHolder.title.setText(effectTitles[position - 1]);
            //Icon
            viewHolder.effectIcon.setImageResource(effectIcons[position - 1]);
            // extra icon, if the effect has one
            if (effectPlusIcons[position-1] !=-1){
                viewHolder.effectIconPlus.setImageResource(effectPlusIcons[position - 1]);
                viewHolder.effectIconPlus.setVisibility(View.VISIBLE);
            } else{
                viewHolder.effectIconPlus.setVisibility(View.GONE);
            }
            //Karaoke effect
            if (position ==1) {
                bindReverbControls(values, viewHolder);
                viewHolder.btnUnlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.showPremiumDialog(2);
                    }
                });
            }
            // Girl Voice Effect
            else if (position ==2) {
                bindVoiceControls(values, viewHolder);
                viewHolder.btnUnlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.showPremiumDialog(1);
                    }
                });
            }

            // fifth slider, stored per effect position
            int level = new PreferenceStore(activity).getInt(PreferenceStore.reduceNewKey + position, 0);
            values[6] = AudioUtils.toLimitedGain(50-level);
            viewHolder.seekBar5.setMax(15);
            viewHolder.seekBar5.setProgress(level);
            // Only user drags (fromUser true) save the level and push values. Programmatic
            // setProgress calls, such as the reset to 0 by None and Default, reach this listener
            // with fromUser false and only refresh the label.
            viewHolder.seekBar5.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar adapterView, int i, boolean b) {
                    if (b){
                        new PreferenceStore(activity).putInt(PreferenceStore.reduceNewKey+position,i);
                        values[6] = AudioUtils.toLimitedGain(50-i);
                        activity.updateEffectValues(values);
                    }
                    viewHolder.currentLevel5.setText(i+"");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            //click on effect
            viewHolder.effectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.selectedEffect = position;
                    activity.applyEffectValues(values);
                }
            });

            //show the advanced layout only for the selected effect
            if (position == activity.selectedEffect) {
                viewHolder.advanceLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.advanceLayout.setVisibility(View.GONE);
            }

            //click on save button
            viewHolder.saveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.selectedEffect = position;
                    activity.applyEffectValues(values);
                    // -1 is the same no-extra-icon marker used in effectPlusIcons. The values are
                    // applied to the activity before the new effect is built and passed to
                    // showSaveDialog.
                    VoiceEffects.VoiceEffect newEffect = VoiceEffects.createEffectWithParams(effectTitles[position - 1], R.drawable.icon_effect_normal, -1, values);
                    activity.showSaveDialog(newEffect);
                }
            });
        } else{
            //position=0 is voice preset effect
            final VoiceEffects.VoiceEffect effect = presets[0];
            viewHolder.title.setText(effect.nameRes);
            viewHolder.effectIcon.setImageResource(effect.iconRes);
            if (effect.iconPlusRes != -1){
                viewHolder.effectIconPlus.setImageResource(effect.iconPlusRes);
                viewHolder.effectIconPlus.setVisibility(View.VISIBLE);
            } else{
                viewHolder.effectIconPlus.setVisibility(View.GONE);
            }
            viewHolder.effectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.selectedEffect = position;
                    activity.applyPreset(effect);
                }
            });
            // Hides the save controls and drops any click listener a reused holder might carry, so
            // row 0 offers no save.
            if (position ==0){
                viewHolder.saveLayout.setVisibility(View.GONE);
                viewHolder.savedText.setVisibility(View.GONE);
                viewHolder.saveLayout.setOnClickListener(null);
            }
        }

        //show on click
        if (position == activity.selectedEffect) {
            viewHolder.iconState.setVisibility(View.VISIBLE);
            // The cast needs ic_equalizer_anim to be an animation list; the drawable is fetched
            // and started anew on every bind of the selected row.
            AnimationDrawable animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(activity, R.drawable.ic_equalizer_anim);
            viewHolder.iconState.setImageDrawable(animationDrawable);
            animationDrawable.start();
            viewHolder.title.setTextColor(Color.WHITE);
            viewHolder.saveButton.setColorFilter(Color.WHITE);
            viewHolder.effectIcon.setColorFilter(Color.WHITE);
            viewHolder.effectLayout.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.md_blue_500));
            viewHolder.saveText.setTextColor(Color.WHITE);
            viewHolder.savedText.setTextColor(Color.WHITE);
        } else{
            // Resets every color the selected branch changes and hides the animation, so a reused
            // holder loses any earlier highlight.
            viewHolder.saveText.setTextColor(Color.BLACK);
            viewHolder.savedText.setTextColor(Color.BLACK);
            viewHolder.title.setTextColor(Color.BLACK);
            viewHolder.saveButton.setColorFilter(ContextCompat.getColor(activity, R.color.md_blue_500));
            viewHolder.effectIcon.setColorFilter(ContextCompat.getColor(activity, R.color.md_blue_500));
            viewHolder.iconState.setVisibility(View.GONE);
            viewHolder.effectLayout.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        }
    }

    /**
     * Sets up the karaoke row. Advanced mode converts the reverb, echo and mid sliders through
     * AudioUtils into values[3], values[7] and values[4]. Simple mode drives values[7] and
     * values[3] from the fourth slider alone and fixes values[4] at 1. The level fields are set
     * here and kept current by the listeners.
     */
    private void bindReverbControls(final float[] values, final EffectViewHolder holder) {
        PreferenceStore prefUtils = new PreferenceStore(activity);
        // Defaults when nothing is stored: simple 40, reverb 65, echo 20, mid 50; the Default
        // button writes the same numbers back.
        simpleLevel = new PreferenceStore(activity).getInt(PreferenceStore.effectEchoNKey,40);
        reverbLevel =  new PreferenceStore(activity).getInt(PreferenceStore.effectReverbKey,65);
        echoLevel = new PreferenceStore(activity).getInt(PreferenceStore.effectEchoKey,20);
        midLevel = new PreferenceStore(activity).getInt(PreferenceStore.effectMidKey,50);

        holder.advanceTitle1.setText(R.string.reverb);
        holder.advanceTitle2.setText(R.string.echo);
        holder.advanceTitle3.setText(R.string.mid);
        holder.advanceTitle4.setText(R.string.echo);

        // Maximum labels are 100 except for mid, whose label is progress - 50 on a 0 to 100
        // slider, so it runs from -50 to 50.
        holder.totalLevel1.setText("100");
        holder.totalLevel2.setText("100");
        holder.totalLevel3.setText("50");
        holder.totalLevel4.setText("100");

        // The labels are written by hand below because these calls run before this bind attaches
        // its own listeners.
        holder.seekBar1.setProgress(reverbLevel);
        holder.seekBar2.setProgress(echoLevel);
        holder.seekBar3.setProgress(midLevel);
        holder.seekBar4.setProgress(simpleLevel);
        holder.currentLevel1.setText("" + reverbLevel);
        holder.currentLevel2.setText("" + echoLevel);
        holder.currentLevel3.setText("" + (midLevel-50));
        holder.currentLevel4.setText("" + simpleLevel);
        boolean isPremium = MediaFiles.hasPremiumAccess(activity);
        //check user buy premium
        holder.btnUnlock.setVisibility(isPremium ? View.GONE : View.VISIBLE);

        // Without premium the stored flag is overwritten with false as well, so Advanced stays off
        // until it is chosen again.
        boolean isAdvacedMode = prefUtils.getBoolean(PreferenceStore.karaokeAdvanceKey,false);
        if (!isPremium){
            prefUtils.putBoolean(PreferenceStore.karaokeAdvanceKey,false);
            isAdvacedMode= false;
        }
        if (isAdvacedMode) {
            values[7] = AudioUtils.toEchoGain(echoLevel);
            values[3] = AudioUtils.toScaleFactor(reverbLevel);
            values[4] = AudioUtils.toBassGain(midLevel);
            holder.btnSimple.setSelected(false);
            holder.btnAdvance.setSelected(true);
            holder.advanceItem1.setVisibility(View.VISIBLE);
            holder.advanceItem2.setVisibility(View.VISIBLE);
            holder.advanceItem3.setVisibility(View.VISIBLE);
            holder.advanceItem4.setVisibility(View.GONE);
        }
        else {
            // Example: simpleLevel 40 gives values[7] = 0.4 and values[3] = 0.4 / 3, about 0.133,
            // with values[4] = 1.
            values[7] = (float) simpleLevel/100;
            values[3] = values[7]/3;
            values[4] = 1;
            holder.btnSimple.setSelected(true);
            holder.btnAdvance.setSelected(false);
            holder.advanceItem1.setVisibility(View.GONE);
            holder.advanceItem2.setVisibility(View.GONE);
            holder.advanceItem3.setVisibility(View.GONE);
            holder.advanceItem4.setVisibility(View.VISIBLE);
        }
        //press button "simple"
        holder.btnSimple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PreferenceStore(activity).putBoolean(PreferenceStore.karaokeAdvanceKey,false);
                //change state of button
                holder.btnSimple.setSelected(true);
                holder.btnAdvance.setSelected(false);
                holder.advanceItem1.setVisibility(View.GONE);
                holder.advanceItem2.setVisibility(View.GONE);
                holder.advanceItem3.setVisibility(View.GONE);
                holder.advanceItem4.setVisibility(View.VISIBLE);
                //update value
                simpleLevel = new PreferenceStore(activity).getInt(PreferenceStore.effectEchoNKey,40);
                float gain = (float) simpleLevel/100;
                values[7] =  gain;
                values[3] = gain/3;
                values[4] = 1;
                activity.updateEffectValues(values);
            }
        });
        //press button advanced
        holder.btnAdvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PreferenceStore(activity).putBoolean(PreferenceStore.karaokeAdvanceKey,true);
                reverbLevel =  new PreferenceStore(activity).getInt(PreferenceStore.effectReverbKey, 65);
                echoLevel = new PreferenceStore(activity).getInt(PreferenceStore.effectEchoKey,20);
                midLevel = new PreferenceStore(activity).getInt(PreferenceStore.effectMidKey,50);
                holder.btnSimple.setSelected(false);
                holder.btnAdvance.setSelected(true);
                holder.advanceItem1.setVisibility(View.VISIBLE);
                holder.advanceItem2.setVisibility(View.VISIBLE);
                holder.advanceItem3.setVisibility(View.VISIBLE);
                holder.advanceItem4.setVisibility(View.GONE);
                //update value
                values[7] = AudioUtils.toEchoGain(echoLevel);
                values[3] = AudioUtils.toScaleFactor(reverbLevel);
                values[4] = AudioUtils.toBassGain(midLevel);
                activity.updateEffectValues(values);
            }
        });
        //click on button None
        holder.btnNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isAdvanced = new PreferenceStore(activity).getBoolean(PreferenceStore.karaokeAdvanceKey, false);
                // The suffix "1" builds the same key as reduceNewKey + position for the karaoke
                // row, clearing the fifth slider's stored level.
                new PreferenceStore(activity).putInt(PreferenceStore.reduceNewKey + "1", 0);
                values[6] = 1;
                values[7] = 0;
                values[3] = 0;
                values[4] = 1;
                if (isAdvanced) {
                    reverbLevel = 0;
                    echoLevel = 0;
                    midLevel = 50;
                    holder.seekBar1.setProgress(0);
                    holder.seekBar2.setProgress(0);
                    holder.seekBar3.setProgress(50);
                    new PreferenceStore(activity).putInt(PreferenceStore.effectReverbKey, 0);
                    new PreferenceStore(activity).putInt(PreferenceStore.effectEchoKey, 0);
                    new PreferenceStore(activity).putInt(PreferenceStore.effectMidKey, 50);
                } else {
                    simpleLevel = 0;
                    holder.seekBar4.setProgress(0);
                    new PreferenceStore(activity).putInt(PreferenceStore.effectEchoNKey, 0);
                }
                holder.seekBar5.setProgress(0);
                activity.updateEffectValues(values);
            }
        });
        // click on Default
        holder.btnDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isAdvanced = new PreferenceStore(activity).getBoolean(PreferenceStore.karaokeAdvanceKey, false);
                new PreferenceStore(activity).putInt(PreferenceStore.reduceNewKey + "1", 0);
                values[6] = 1;
                if (isAdvanced) {

                    new PreferenceStore(activity).putInt(PreferenceStore.effectReverbKey, 65);
                    new PreferenceStore(activity).putInt(PreferenceStore.effectEchoKey, 20);
                    new PreferenceStore(activity).putInt(PreferenceStore.effectMidKey, 50);
                    //Update value
                    reverbLevel = 65;
                    echoLevel = 20;
                    midLevel = 50;
                    //Update values
                    values[7] = AudioUtils.toEchoGain(echoLevel);
                    values[3] = AudioUtils.toScaleFactor(reverbLevel);
                    values[4] = AudioUtils.toBassGain(midLevel);
                    //update viewholder
                    holder.seekBar1.setProgress(reverbLevel);
                    holder.seekBar2.setProgress(echoLevel);
                    holder.seekBar3.setProgress(midLevel);
                } else {
                    simpleLevel = 40;
                    float gain = (float) simpleLevel/100;
                    values[7] =  gain;
                    values[3] = gain/3;
                    values[4] = 1;
                    new PreferenceStore(activity).putInt(PreferenceStore.effectEchoNKey, 40);
                    holder.seekBar4.setProgress(simpleLevel);
                }
                holder.seekBar5.setProgress(0);
                activity.updateEffectValues(values);
            }
        });
        //Reverb Level
        holder.seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    reverbLevel = i;
                    new PreferenceStore(activity).putInt(PreferenceStore.effectReverbKey, reverbLevel);
                    values[3] = AudioUtils.toScaleFactor(reverbLevel);
                    activity.updateEffectValues(values);
                }
                holder.currentLevel1.setText(i + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //Echo Level
        holder.seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    echoLevel = i;
                    new PreferenceStore(activity).putInt(PreferenceStore.effectEchoKey, echoLevel);
                    values[7] = AudioUtils.toEchoGain(echoLevel);
                    activity.updateEffectValues(values);
                }
                holder.currentLevel2.setText(i + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //Mid
        holder.seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The label is centred: progress 50 shows 0, 0 shows -50 and 100 shows 50. The stored
            // and converted value is the raw progress.
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    midLevel = i ;
                    new PreferenceStore(activity).putInt(PreferenceStore.effectMidKey, midLevel);
                    values[4] = AudioUtils.toBassGain(midLevel);
                    activity.updateEffectValues(values);
                }
                holder.currentLevel3.setText(i-50+ "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //Echo level in simple mode
        holder.seekBar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    simpleLevel = i;
                    new PreferenceStore(activity).putInt(PreferenceStore.effectEchoNKey, simpleLevel);
                    float gain = (float) simpleLevel/100;
                    values[7] =  gain;
                    values[3] = gain/3;
                    activity.updateEffectValues(values);
                }
                holder.currentLevel4.setText(i + "");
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
     * Sets up the girl voice row. Each slider stores a level offset from its progress: pitch as
     * progress + 50, mid as 70 - progress, treble as progress + 10. The Simple slider's level L
     * sets all three slots at once through 2L. Levels reach values[1], values[2] and values[5]
     * through toPitchSemitones, toBassGain and toReverbGain.
     */
    private void bindVoiceControls(final float[] values, final EffectViewHolder holder) {
        PreferenceStore prefUtils = new PreferenceStore(activity);
        // Defaults: total 10, pitch 70, mid 20, treble 70, the same numbers btnDefault writes.
        // voiceTrebleLevel is read from girlMidKey and girlyToneLevel from girlTrebleKey.
        int allLevel= prefUtils.getInt(PreferenceStore.girlTotalKey, 10);
        int voiceToneLevel =  prefUtils.getInt(PreferenceStore.girlPitchKey, 70);
        int voiceTrebleLevel = prefUtils.getInt(PreferenceStore.girlMidKey,20);
        int girlyToneLevel = prefUtils.getInt(PreferenceStore.girlTrebleKey, 70);

        // Textview title
        holder.advanceTitle1.setText(R.string.girly);
        holder.advanceTitle2.setText(R.string.soft_voice);
        holder.advanceTitle3.setText(R.string.voice_tone);
        holder.advanceTitle4.setText(R.string.feminine_level);

        // Max value seekbar & text max level
        holder.seekBar1.setMax(50);
        holder.seekBar2.setMax(60);
        holder.seekBar3.setMax(80);
        holder.seekBar4.setMax(20);
        holder.totalLevel1.setText("50");
        holder.totalLevel2.setText("40");
        holder.totalLevel3.setText("40");
        holder.totalLevel4.setText("20");

        // slider positions from the stored levels
        holder.seekBar1.setProgress(voiceToneLevel-50);
        holder.seekBar2.setProgress(70-voiceTrebleLevel);
        holder.seekBar3.setProgress(girlyToneLevel-10);
        holder.seekBar4.setProgress(allLevel);
        holder.currentLevel1.setText(""+ (voiceToneLevel-50));
        holder.currentLevel2.setText("" + (50-voiceTrebleLevel));
        holder.currentLevel3.setText("" + (girlyToneLevel-50));
        holder.currentLevel4.setText("" + allLevel);

        //check buy premium Access
        boolean isPremium = MediaFiles.hasPremiumAccess(activity);
        //check user buy premium
        holder.btnUnlock.setVisibility(isPremium ? View.GONE : View.VISIBLE);
        //check advanced mode
        boolean isAdvacedMode = prefUtils.getBoolean(PreferenceStore.girlUseAdvanceKey,false);
        // Unlike the karaoke row, the stored Advanced flag is left as it is when premium is
        // missing. Only the display, the values and the None and Default buttons fall back to
        // Simple.
        if (isPremium && isAdvacedMode) {
            holder.btnSimple.setSelected(false);
            holder.btnAdvance.setSelected(true);
            holder.advanceItem1.setVisibility(View.VISIBLE);
            holder.advanceItem2.setVisibility(View.VISIBLE);
            holder.advanceItem3.setVisibility(View.VISIBLE);
            holder.advanceItem4.setVisibility(View.GONE);

            values[1] = AudioUtils.toPitchSemitones(voiceToneLevel);
            values[2] = AudioUtils.toBassGain(voiceTrebleLevel);
            values[5] = AudioUtils.toReverbGain(girlyToneLevel);
        }
        else {
            holder.btnSimple.setSelected(true);
            holder.btnAdvance.setSelected(false);
            holder.advanceItem1.setVisibility(View.GONE);
            holder.advanceItem2.setVisibility(View.GONE);
            holder.advanceItem3.setVisibility(View.GONE);
            holder.advanceItem4.setVisibility(View.VISIBLE);

            // Example: total 10 gives level 20, so pitch and reverb get 70 and bass gets 30. Total
            // 0 gives 50 for all three, as None does, and total 20 gives 90, 10 and 90.
            // Reassigning voiceToneLevel here does not move seekBar1, which was set above.
            int level = allLevel *2;
            voiceToneLevel = level+50;
            values[1] = AudioUtils.toPitchSemitones(voiceToneLevel);
            values[2] = AudioUtils.toBassGain(50-level);
            values[5] = AudioUtils.toReverbGain(voiceToneLevel);
        }
        //press button simple
        holder.btnSimple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //update value of voice simple voice mode
                new PreferenceStore(activity).putBoolean(PreferenceStore.girlUseAdvanceKey,false);
                holder.btnSimple.setSelected(true);
                holder.btnAdvance.setSelected(false);
                holder.advanceItem1.setVisibility(View.GONE);
                holder.advanceItem2.setVisibility(View.GONE);
                holder.advanceItem3.setVisibility(View.GONE);
                holder.advanceItem4.setVisibility(View.VISIBLE);
                int allLevel = new PreferenceStore(activity).getInt(PreferenceStore.girlTotalKey, 10);
                int level = allLevel *2 ;
                int voiceToneLevel = level+50;
                values[1] = AudioUtils.toPitchSemitones(voiceToneLevel);
                values[2] = AudioUtils.toBassGain(50-level);
                values[5] = AudioUtils.toReverbGain(voiceToneLevel);
                activity.updateEffectValues(values);

            }
        });
        //press button advanced
        holder.btnAdvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //update value of voice girl mode
                PreferenceStore pref = new PreferenceStore(activity);
                pref.putBoolean(PreferenceStore.girlUseAdvanceKey,true);
                int semi = pref.getInt(PreferenceStore.girlPitchKey, 70);
                int mid = pref.getInt(PreferenceStore.girlMidKey,20);
                int treble = pref.getInt(PreferenceStore.girlTrebleKey, 70);

                holder.btnSimple.setSelected(false);
                holder.btnAdvance.setSelected(true);
                holder.advanceItem1.setVisibility(View.VISIBLE);
                holder.advanceItem2.setVisibility(View.VISIBLE);
                holder.advanceItem3.setVisibility(View.VISIBLE);
                holder.advanceItem4.setVisibility(View.GONE);

                values[1] = AudioUtils.toPitchSemitones(semi);
                values[2] = AudioUtils.toBassGain(mid);
                values[5] = AudioUtils.toReverbGain(treble);
                activity.updateEffectValues(values);
            }
        });
        //click on button None
        holder.btnNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isAdvanced = isPremium && new PreferenceStore(activity).getBoolean(PreferenceStore.girlUseAdvanceKey, false);
                // Suffix "2" is the girl row's fifth-slider key, matching reduceNewKey + position.
                new PreferenceStore(activity).putInt(PreferenceStore.reduceNewKey + "2", 0);
                values[6] = 1;
                int voicePitch=50;
                values[1] = AudioUtils.toPitchSemitones(voicePitch);
                values[2] = AudioUtils.toBassGain(voicePitch);
                values[5] = AudioUtils.toReverbGain(voicePitch);

                if (isAdvanced) {
                    holder.seekBar1.setProgress(0);
                    holder.seekBar2.setProgress(20);
                    holder.seekBar3.setProgress(40);
                    new PreferenceStore(activity).putInt(PreferenceStore.girlPitchKey, 50);
                    new PreferenceStore(activity).putInt(PreferenceStore.girlMidKey, 50);
                    new PreferenceStore(activity).putInt(PreferenceStore.girlTrebleKey, 50);
                } else {
                    int totalLevel=0;
                    holder.seekBar4.setProgress(totalLevel);
                    new PreferenceStore(activity).putInt(PreferenceStore.girlTotalKey, 0);
                }
                holder.seekBar5.setProgress(0);
                activity.updateEffectValues(values);
            }
        });
        // click on Default
        holder.btnDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isAdvanced = isPremium && new PreferenceStore(activity).getBoolean(PreferenceStore.girlUseAdvanceKey, false);
                new PreferenceStore(activity).putInt(PreferenceStore.reduceNewKey + "2", 0);
                values[6] = 1;
                int voicePitch=70;
                if (isAdvanced) {
                    // default levels of the advanced mode
                    int Vpitch =  70;
                    int Vmid = 20;
                    int Vtreble = 70;
                    //update sliders
                    holder.seekBar1.setProgress(Vpitch - 50);
                    holder.seekBar2.setProgress(70 - Vmid);
                    holder.seekBar3.setProgress(Vtreble - 10);
                    new PreferenceStore(activity).putInt(PreferenceStore.girlPitchKey, 70);
                    new PreferenceStore(activity).putInt(PreferenceStore.girlMidKey, 20);
                    new PreferenceStore(activity).putInt(PreferenceStore.girlTrebleKey, 70);
                    //Update value to audio
                    values[1] = AudioUtils.toPitchSemitones(Vpitch);
                    values[2] = AudioUtils.toBassGain(Vmid);
                    values[5] = AudioUtils.toReverbGain(Vtreble);
                } else {
                    int allLevel = 10;
                    holder.seekBar4.setProgress(allLevel);
                    new PreferenceStore(activity).putInt(PreferenceStore.girlTotalKey, allLevel);
                    //Update value to audio
                    values[1] = AudioUtils.toPitchSemitones(voicePitch);
                    values[2] = AudioUtils.toBassGain(50-allLevel*2);
                    values[5] = AudioUtils.toReverbGain(voicePitch);
                }
                holder.seekBar5.setProgress(0);
                activity.updateEffectValues(values);
            }
        });
        //Voice Semitones
        holder.seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    new PreferenceStore(activity).putInt(PreferenceStore.girlPitchKey, i+50);
                    values[1] = AudioUtils.toPitchSemitones(i+50);
                    activity.updateEffectValues(values);
                }
                holder.currentLevel1.setText(i + "");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        //Voice Mid
        holder.seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    new PreferenceStore(activity).putInt(PreferenceStore.girlMidKey, 70-i);
                    Log.d("EffectAdapter", "mid" +(70-i));
                    values[2] = AudioUtils.toBassGain(70-i);
                    activity.updateEffectValues(values);
                }
                int level = i-20;
                holder.currentLevel2.setText(level+ "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //Voice Treble
        holder.seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    new PreferenceStore(activity).putInt(PreferenceStore.girlTrebleKey, 10 + i);
                    Log.d("EffectAdapter", "treble" +(10+i));
                    values[5] = AudioUtils.toReverbGain(10+i);
                    activity.updateEffectValues(values);
                }
                holder.currentLevel3.setText(i-40 + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //Feminine level in simple mode
        holder.seekBar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    new PreferenceStore(activity).putInt(PreferenceStore.girlTotalKey, i);
                    int level = i*2;
                    int voicePitch = 50+level;
                    values[1] = AudioUtils.toPitchSemitones(voicePitch);
                    values[2] = AudioUtils.toBassGain(50-level);
                    values[5] = AudioUtils.toReverbGain(voicePitch);
                    activity.updateEffectValues(values);
                }
                holder.currentLevel4.setText(i + "");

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
     * Three rows: the preset, then one row per entry of the effect arrays. onBindViewHolder has
     * branches only for positions 1 and 2, so the arrays and this count must change together.
     */
    @Override
    public int getItemCount(){
        return 3;
    }
    /**
     * Row 0 gets type 2 and rows 1 and 2 get type 3; onCreateViewHolder and EffectViewHolder both
     * key on these numbers.
     */
    @Override
    public int getItemViewType(int position) {
        if (position > 0) {
            return 3;
        }
        return 2;
    }
    /**
     * Holds view references for both layouts. The common views and the fifth slider are looked up
     * for every type. The advanced panel, sliders 1 to 4, titles, level labels, mode buttons and
     * unlock button are looked up only for type 3 and stay null in the row 0 holder.
     */
    static class EffectViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView effectIcon;
        ImageView effectIconPlus;
        ImageView saveButton;
        View saveLayout;
        TextView saveText;
        TextView savedText;
        CardView effectLayout;
        ImageView iconState;
        LinearLayout advanceLayout;

        TextView currentLevel5;
        SeekBar seekBar5;

        LinearLayout advanceItem1;
        LinearLayout advanceItem2;
        LinearLayout advanceItem3;
        LinearLayout advanceItem4;

        TextView advanceTitle1;
        TextView advanceTitle2;
        TextView advanceTitle3;
        TextView advanceTitle4;

        SeekBar seekBar1;
        SeekBar seekBar2;
        SeekBar seekBar3;
        SeekBar seekBar4;

        TextView currentLevel1;
        TextView currentLevel2;
        TextView currentLevel3;
        TextView currentLevel4;

        TextView totalLevel1;
        TextView totalLevel2;
        TextView totalLevel3;
        TextView totalLevel4;
        TextView btnNormal;
        TextView btnDefault;
        TextView btnSimple;
        TextView btnAdvance;

        RelativeLayout btnUnlock;

        public EffectViewHolder(View itemView, int type) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            effectIcon = (ImageView) itemView.findViewById(R.id.effectIcon);
            effectIconPlus = (ImageView) itemView.findViewById(R.id.effectIconPlus);
            saveButton = (ImageView) itemView.findViewById(R.id.saveButton);
            saveLayout = itemView.findViewById(R.id.saveLayout);
            saveText = (TextView) itemView.findViewById(R.id.saveText);
            savedText = (TextView) itemView.findViewById(R.id.savedText);
            effectLayout = (CardView) itemView.findViewById(R.id.effectLayout);
            iconState = (ImageView) itemView.findViewById(R.id.iconState);

            currentLevel5 = (TextView) itemView.findViewById(R.id.currentLevel5);
            seekBar5 = (SeekBar) itemView.findViewById(R.id.seekBar5);
            if (type == 3) {
                advanceLayout = (LinearLayout) itemView.findViewById(R.id.advanceLayout);

                advanceItem1 = (LinearLayout) itemView.findViewById(R.id.advanceItem1);
                advanceItem2 = (LinearLayout) itemView.findViewById(R.id.advanceItem2);
                advanceItem3 = (LinearLayout) itemView.findViewById(R.id.advanceItem3);
                advanceItem4 = (LinearLayout) itemView.findViewById(R.id.advanceItem4);

                advanceTitle1 = (TextView) itemView.findViewById(R.id.advanceTitle1);
                advanceTitle2 = (TextView) itemView.findViewById(R.id.advanceTitle2);
                advanceTitle3 = (TextView) itemView.findViewById(R.id.advanceTitle3);
                advanceTitle4 = (TextView) itemView.findViewById(R.id.advanceTitle4);

                seekBar1 = (SeekBar) itemView.findViewById(R.id.seekBar1);
                seekBar2 = (SeekBar) itemView.findViewById(R.id.seekBar2);
                seekBar3 = (SeekBar) itemView.findViewById(R.id.seekBar3);
                seekBar4 = (SeekBar) itemView.findViewById(R.id.seekBar4);

                currentLevel1 = (TextView) itemView.findViewById(R.id.currentLevel1);
                currentLevel2 = (TextView) itemView.findViewById(R.id.currentLevel2);
                currentLevel3 = (TextView) itemView.findViewById(R.id.currentLevel3);
                currentLevel4 = (TextView) itemView.findViewById(R.id.currentLevel4);

                totalLevel1 = (TextView) itemView.findViewById(R.id.totalLevel1);
                totalLevel2 = (TextView) itemView.findViewById(R.id.totalLevel2);
                totalLevel3 = (TextView) itemView.findViewById(R.id.totalLevel3);
                totalLevel4 = (TextView) itemView.findViewById(R.id.totalLevel4);

                btnNormal = (TextView) itemView.findViewById(R.id.btn_normal);
                btnDefault = (TextView) itemView.findViewById(R.id.btn_default);

                btnSimple = (TextView) itemView.findViewById(R.id.btn_simple);
                btnAdvance = (TextView) itemView.findViewById(R.id.btn_advance);

                btnUnlock = (RelativeLayout) itemView.findViewById(R.id.btn_unlock);
            }
        }
    }
}
