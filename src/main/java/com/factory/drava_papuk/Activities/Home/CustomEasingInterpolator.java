/*
 * Reshapes animation progress from 0 to 1 into an eased curve chosen by the constructor argument:
 * easeOutBounce, easeOutElastic, or a plain linear passthrough for any other value.
 */
package com.factory.drava_papuk.Activities.Home;

import android.view.animation.Interpolator;

public class CustomEasingInterpolator implements Interpolator {
    private int easing = 0;

    public static final int easeOutElastic = 2;
    public static final int easeOutBounce = 1;

    public CustomEasingInterpolator(int easing){
        this.easing = easing;
    }

    @Override
    public float getInterpolation(float input) {
        if(this.easing == easeOutBounce){
            return this.easeOutBounce_f(input);
        } else if(this.easing == easeOutElastic){
            // With an amplitude of 1.4, above the change of 1, the curve overshoots: at input 0.1
            // it gives about 1.49 before settling at 1.
            return this.easeOutElastic_f(input, 1.4f, 0.4f);
        } else {
            return input;
        }
    }

    private float easeOutBounce_f(float input){
        return easeOutBounceHelper(input, 1.0f, 1.70158f);
    }

    private float easeOutElastic_f(float input, float amplitude, float period){
        return easeOutElasticHelper(input, 1.0f, amplitude, period);
    }

    private float easeOutElasticHelper(float input, float change, float amplitude, float period){
        if (input==0) return 0.0f;
        if (input==1) return change;
        float a;
        float s;
        // s shifts the sine phase so the curve starts at 0; for amplitude 1.4 and period 0.4 it is
        // about 0.051.
        if (amplitude < change){ a=change; s=period/4.0f; }
        else 			 { a=amplitude; s=(float) ((period/(2*Math.PI)) * Math.asin (change/amplitude)); }
        return (float) (a*Math.pow(2,-10.0f*input) * Math.sin( (input-s)*(2*Math.PI)/period ) + change);
    }

    private float easeOutBounceHelper(float input, float diff, float amplitude){
        if ((input) == 1) return diff;
        // The first fall is a parabola that reaches 1 exactly at input 1/2.75.
        if ((input) < (1/2.75f)){
            return diff*(7.5625f*(input)*(input));
        }
        // later bounces: the amplitude scales the remaining distance to the bounce peak
        float shifted;
        float peak;
        if ((input) < (2/2.75f)){
            shifted = (input)-(1.5f/2.75f);
            peak = .75f;
        } else if ((input) < (2.5f/2.75f)){
            shifted = (input)-(2.25f/2.75f);
            peak = .9375f;
        } else {
            shifted = (input)-(2.625f/2.75f);
            peak = .984375f;
        }
        // Each later segment starts and ends at diff and dips in its middle by amplitude times (1
        // - peak); with 1.70158 the dips bottom out near 0.575, 0.894 and 0.973.
        return -amplitude*(1.0f - (7.5625f*shifted*shifted + peak)) + diff;
    }
}
