/*
 * Binds the tail of the shared VoiceEffects.effects array, from index 13 on, into cards for
 * EffectPlayingActivity, and treats the activity's selectedEffect field as the one record of which
 * card is highlighted. Tapping a card or its save area writes that field and asks the activity to
 * apply the preset. It then rebinds every row, so only the card whose offset position matches the
 * field is drawn in the selected style. Each bind resets the save area, the optional second icon
 * and all colours, so a recycled holder carries nothing over from an earlier row.
 */
package cc.milaren.voicechanger2.UI.adapter;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.EffectPlayingActivity;
import cc.milaren.voicechanger2.effect.VoiceEffects;

/**
 * Lists the voice effects from index 13 onward. The row whose position matches
 * activity.selectedEffect is highlighted.
 */
public class EffectAdapter2 extends RecyclerView.Adapter<EffectAdapter2.EffectViewHolder> {

    private EffectPlayingActivity activity;
    /**
     * Holds a reference to the shared array itself, not a copy, so row positions map to array
     * indexes by a fixed shift of 13.
     */
    private VoiceEffects.VoiceEffect[] effects = VoiceEffects.effects;

    public EffectAdapter2(EffectPlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Every effect before index 13 is left out: with 20 effects this gives 7 rows, positions 0
        // to 6.
        return this.effects.length - 13;
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {
        // Row position 0 reads effects[13], position 2 reads effects[15], and so on.
        final VoiceEffects.VoiceEffect effect = this.effects[position + 13];
        holder.title.setText(effect.nameRes);
        holder.icon.setImageResource(effect.iconRes);
        // An iconPlusRes of -1 marks an effect with no second icon. The else branch hides the
        // view, so a recycled holder does not keep another effect's overlay.
        if (effect.iconPlusRes != -1) {
            holder.iconPlus.setImageResource(effect.iconPlusRes);
            holder.iconPlus.setVisibility(View.VISIBLE);
        } else {
            holder.iconPlus.setVisibility(View.GONE);
        }
        holder.effectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity stores the row as position + 19, the same offset the highlight
                // check below compares against. notifyDataSetChanged rebinds every row so the
                // previously highlighted one is drawn as unselected.
                activity.selectedEffect = position + 19;
                activity.applyPreset(effect);
                notifyDataSetChanged();
            }
        });

        // The save area is shown and the saved label hidden on every bind, whatever the effect, so
        // recycled holders start from the same state.
        holder.saveLayout.setVisibility(View.VISIBLE);
        holder.savedText.setVisibility(View.GONE);
        // Tapping the save area also selects and applies the effect before opening the save
        // dialog, so the highlighted card and the active preset match the effect being saved.
        holder.saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.selectedEffect = position + 19;
                activity.applyPreset(effect);
                activity.showSaveDialog(effect);
                notifyDataSetChanged();
            }
        });

        // Both branches set the same views, because a recycled holder keeps whatever the last bind
        // set.
        if (position + 19 == activity.selectedEffect) {
            holder.iconState.setVisibility(View.VISIBLE);
            // A new drawable is fetched and started on each bind of the selected row. The cast
            // relies on ic_equalizer_anim being an animation-list resource.
            AnimationDrawable iconAnim = (AnimationDrawable) ContextCompat.getDrawable(this.activity, R.drawable.ic_equalizer_anim);
            holder.iconState.setImageDrawable(iconAnim);
            iconAnim.start();
            holder.title.setTextColor(Color.WHITE);
            holder.saveButton.setColorFilter(Color.WHITE);
            holder.icon.setColorFilter(Color.WHITE);
            holder.effectLayout.setCardBackgroundColor(ContextCompat.getColor(this.activity, R.color.md_blue_500));
            holder.saveText.setTextColor(Color.WHITE);
            holder.savedText.setTextColor(Color.WHITE);
            // Returning here skips the unselected styling below.
            return;
        }
        // Unselected style: black text, a blue tint on the icons, a hidden equalizer icon and a
        // white card.
        holder.saveText.setTextColor(Color.BLACK);
        holder.savedText.setTextColor(Color.BLACK);
        holder.title.setTextColor(Color.BLACK);
        holder.saveButton.setColorFilter(ContextCompat.getColor(this.activity, R.color.md_blue_500));
        holder.icon.setColorFilter(ContextCompat.getColor(this.activity, R.color.md_blue_500));
        holder.iconState.setVisibility(View.GONE);
        holder.effectLayout.setCardBackgroundColor(ContextCompat.getColor(this.activity, R.color.white));
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_voice_effect, parent, false), viewType);
    }

    /**
     * Looks up each child view once when the row is inflated, so binding only sets values.
     */
    static class EffectViewHolder extends RecyclerView.ViewHolder {
        CardView effectLayout;
        ImageView icon;
        ImageView iconPlus;
        ImageView iconState;
        ImageView saveButton;
        View saveLayout;
        TextView saveText;
        TextView savedText;
        TextView title;

        EffectViewHolder(View itemView, int viewType) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.icon = (ImageView) itemView.findViewById(R.id.effectIcon);
            this.iconPlus = (ImageView) itemView.findViewById(R.id.effectIconPlus);
            this.saveButton = (ImageView) itemView.findViewById(R.id.saveButton);
            this.saveLayout = itemView.findViewById(R.id.saveLayout);
            this.saveText = (TextView) itemView.findViewById(R.id.saveText);
            this.savedText = (TextView) itemView.findViewById(R.id.savedText);
            this.effectLayout = (CardView) itemView.findViewById(R.id.effectLayout);
            this.iconState = (ImageView) itemView.findViewById(R.id.iconState);
        }
    }
}
