/*
 * Defines the catalogue of voice presets as static VoiceEffect objects, each holding a string
 * resource, an icon, a plus-icon slot (-1 in some presets) and nine float parameters, and exposes
 * them through the effects array in display order. createEffect copies its arguments into a fresh
 * VoiceEffect, while createEffectWithParams wraps an array supplied by the caller. Static fields
 * and static blocks run top to bottom when the class loads, so every preset field is set before
 * effects is assembled from them.
 */
package cc.milaren.voicechanger2.effect;

import cc.milaren.voicechanger.R;

public class VoiceEffects {

    /**
     * Must stay declared above the presets: static initializers run in textual order, so a preset
     * built earlier would read null here.
     */
    public static String defaultEffectName = "normal";

    /**
     * The nine floats after the three resource ids fill params in order; normal's values
     * 1,0,1,0,1,1,1,0,0 equal the VoiceEffect field defaults.
     */
    static final VoiceEffect normalEffect = createEffect(R.string.normal, R.drawable.icon_effect_normal, -1, 1f, 0f, 1f, 0.0f, 1f, 1f, 1f, 0.0f, 0.0f, defaultEffectName, true);
    static final VoiceEffect beeEffect = createEffect(R.string.bee, R.drawable.icon_effect_bee, R.drawable.icon_effect_bee_plus, 2.2f, 10.0f, 1f, 0.0f, 1f, 1f, 1f, 0.0f, 0.0f, defaultEffectName, false);
    static final VoiceEffect monsterEffect = createEffect(R.string.monster, R.drawable.icon_effect_monster, -1, 0.72f, -6.25f, 1f, 0f, 1f, 1f, 1f, 0f, 0f, defaultEffectName, false);
    static final VoiceEffect fastEffect = createEffect(R.string.fast, R.drawable.icon_effect_fast, R.drawable.icon_effect_fast_plus, 1.8f, 0f, 1f, 0.0f, 1f, 1f, 1f, 0.0f, 0.0f, defaultEffectName, false);
    static final VoiceEffect slowEffect = createEffect(R.string.slow, R.drawable.icon_effect_slow, -1, 0.5f, 0f, 1f, 0.0f, 1f, 1f, 1f, 0.0f, 0.0f, defaultEffectName, false);
    static final VoiceEffect caveEffect = createEffect(R.string.cave, R.drawable.icon_effect_cave, R.drawable.icon_effect_cave_plus, 1.1f, 0f, 1f, 0.85f, 1f, 1f, 1f, 0.0f, 0.0f, defaultEffectName, true);
    static final VoiceEffect alienEffect = createEffect(R.string.alien, R.drawable.icon_effect_alien, -1, 0.8f, 3.75f, 1f, 0.0f, 1f, 1f, 1f, 0.0f, 0.0f, defaultEffectName, false);

    static {
        createEffect(R.string.giant, R.drawable.icon_effect_giant, -1, 1f, -10.0f, 1f, 0.25f, 1f, 1f, 1f, 0.3f, 0.0f, defaultEffectName, true);
    }

    static final VoiceEffect giantEffect = createEffect(R.string.giant, R.drawable.icon_effect_giant, -1, 1f, -10.0f, 1f, 0.25f, 1f, 1f, 1f, 0.3f, 0.0f, defaultEffectName, true);
    static final VoiceEffect devilEffect = createEffect(R.string.devil, R.drawable.icon_effect_devil, -1, 0.68f, -5.0f, 3.0f, 0.7f, 1f, 0f, 1f, 0.0f, 0.0f, defaultEffectName, true);
    static final VoiceEffect deathEffect = createEffect(R.string.death, R.drawable.icon_effect_death, -1, 0.68f, -9.5f, 1f, 0.75f, 1f, 0f, 1f, 0.0f, 0.0f, defaultEffectName, false);
    /**
     * Among the preset fields, this is the only one given a name other than defaultEffectName; its
     * nine params equal normal's.
     */
    static final VoiceEffect radioEffect = createEffect(R.string.radio, R.drawable.icon_effect_radio, -1, 1f, 0f, 1f, 0.0f, 1f, 1f, 1f, 0.0f, 0.0f, "Jet", false);

    static {
        createEffect(R.string.rain, R.drawable.icon_effect_rain, -1, 1f, 0f, 1f, 0.0f, 1f, 1f, 1f, 0.0f, 0.0f, defaultEffectName, false);
    }

    static final VoiceEffect bassEffect = createEffect(R.string.bass, R.drawable.icon_effect_bass2, -1, 1f, 0f, 5.5f, 0.0f, 0.7f, 1f, 1f, 0.0f, 0.0f, defaultEffectName, false);
    static final VoiceEffect midEffect = createEffect(R.string.mid, R.drawable.icon_effect_mid, R.drawable.icon_effect_mid_plus, 1f, 0f, 1f, 0f, 2f, 1f, 1f, 0.0f, 0.0f, defaultEffectName, false);
    static final VoiceEffect telephoneEffect = createEffect(R.string.telephone, R.drawable.icon_effect_telephone, R.drawable.icon_effect_telephone_plus, 1f, 0f, 1f, 0f, 0.2f, 6f, 1f, 0.0f, 0.0f, defaultEffectName, false);
    static final VoiceEffect heliumEffect = createEffect(R.string.helium, R.drawable.icon_effect_helium, R.drawable.icon_effect_helium_plus, 1f, 10f, 1f, 0.0f, 1f, 1f, 1f, 0.0f, 0.0f, defaultEffectName, false);
    static final VoiceEffect hexaFluorideEffect = createEffect(R.string.hexa_fluoride, R.drawable.icon_effect_hexa_fluoride, -1, 1f, -12.5f, 1f, 0f, 1f, 1f, 1f, 0f, 0f, defaultEffectName, false);
    static final VoiceEffect chipmunkEffect = createEffect(R.string.chipmunk, R.drawable.icon_effect_chipmunk, -1, 1.7f, 6.25f, 1f, 0f, 1f, 1f, 1f, 0f, 0f, defaultEffectName, false);
    static final VoiceEffect kidEffect = createEffect(R.string.kid, R.drawable.icon_effect_kid, -1, 1f, 8.5f, 1f, 0f, 1f, 1f, 1f, 0f, 0f, defaultEffectName, false);

    static {
        createEffect(R.string.chipmunk, R.drawable.icon_effect_kid, -1, 1f, 0f, 1.5f, 0f, 1.25f, 0.1f, 1f, 0.0f, 0.3f, "Underwater", false);
        createEffect(R.string.chipmunk, R.drawable.icon_effect_kid, -1, 1f, 0f, 1f, 0f, 1f, 1f, 1.2f, 0.0f, 0.0f, "Low spiral", false);
        createEffect(R.string.chipmunk, R.drawable.icon_effect_kid, -1, 1f, 0f, 1f, 0f, 1f, 1f, 1.1f, 0.0f, 0.0f, "Fast fan", false);
        createEffect(R.string.chipmunk, R.drawable.icon_effect_kid, -1, 1f, 0f, 0.3f, 0f, 0.3f, 3f, 1.1f, 0.0f, 0.0f, "Treble Boost", false);
    }

    /**
     * Mutable holder for one preset; createEffect overwrites every field, while
     * createEffectWithParams leaves name at its default "normal".
     */
    public static class VoiceEffect {
        public int nameRes = R.string.app_name;
        public int iconRes = R.drawable.icon_effect_normal;
        public String name = "normal";
        public int iconPlusRes = R.drawable.icon_effect_bee_plus;
        /**
         * Each instance gets its own nine-element array from this initializer, so createEffect can
         * write into it without touching any other preset.
         */
        public float[] params = {1f, 0f, 1f, 0f, 1f, 1f, 1f, 0f, 0f};
    }

    /**
     * Holds all 18 preset fields in an order that differs from their declaration order, with
     * normalEffect at index 0.
     */
    public static VoiceEffect[] effects = new VoiceEffect[]{
            normalEffect, telephoneEffect, chipmunkEffect, kidEffect, fastEffect, slowEffect,
            heliumEffect, hexaFluorideEffect, beeEffect, monsterEffect, caveEffect, alienEffect,
            giantEffect, devilEffect, deathEffect, radioEffect, bassEffect, midEffect
    };


    /**
     * The Float arguments are unboxed into params, so passing null for any of them would throw
     * NullPointerException while the class initializes.
     */
    private static VoiceEffect createEffect(int nameRes, int iconRes, int iconPlusRes, Float param1, Float param2, Float param3, Float param4, Float param5, Float param6, Float param7, Float param8, Float param9, String effectName, boolean plusFlag) {
        VoiceEffect voiceEffect = new VoiceEffect();
        voiceEffect.nameRes = nameRes;
        voiceEffect.iconRes = iconRes;
        voiceEffect.iconPlusRes = iconPlusRes;
        voiceEffect.params[0] = param1;
        voiceEffect.params[1] = param2;
        voiceEffect.params[2] = param3;
        voiceEffect.params[3] = param4;
        voiceEffect.params[4] = param5;
        voiceEffect.params[5] = param6;
        voiceEffect.params[6] = param7;
        voiceEffect.params[7] = param8;
        voiceEffect.params[8] = param9;
        voiceEffect.name = effectName;
        return voiceEffect;
    }

    public static VoiceEffect createEffectWithParams(int nameRes, int iconRes, int iconPlusRes, float[] params) {
        VoiceEffect voiceEffect = new VoiceEffect();
        voiceEffect.nameRes = nameRes;
        voiceEffect.iconRes = iconRes;
        voiceEffect.iconPlusRes = iconPlusRes;
        // Stores the caller's array itself rather than a copy, so later writes to that array
        // change this effect.
        voiceEffect.params = params;
        return voiceEffect;
    }
}
