/*
 * Holds nine private on/off options, each with a getter and a setter; it has no packing method, so
 * callers read the flags one at a time.
 */
package com.garrobex.sioutils;

import android.util.Log;

import java.io.Serializable;

public class RS4ContactlessConfig implements Serializable {
    /**
     * All nine flags start false and change only through their setters.
     */
    private boolean alpha;
    private boolean beta;
    private boolean gamma;
    private boolean delta;
    private boolean epsilon;
    private boolean zeta;
    private boolean eta;
    private boolean theta;
    private boolean iota;
    /**
     * Per-instance rather than static; field initializers run before the constructor body, so the
     * constructor's log call already sees this tag.
     */
    String TAG = "RS4";

    /**
     * Only logs; it sets no flag.
     */
    public RS4ContactlessConfig() {
        Log.d(TAG, "RS4ContactlessConfig");
    }

    public boolean getTheta() {
        return theta;
    }

    public boolean getIota() {
        return iota;
    }

    public boolean getGamma() {
        return gamma;
    }

    public boolean getDelta() {
        return delta;
    }

    public boolean getEpsilon() {
        return epsilon;
    }

    public void setAlpha(boolean alpha) {
        this.alpha = alpha;
    }

    public boolean getEta() {
        return eta;
    }

    public boolean getAlpha() {
        return alpha;
    }

    public boolean getBeta() {
        return beta;
    }

    public boolean getZeta() {
        return zeta;
    }

    public void setTheta(boolean theta) {
        this.theta = theta;
    }

    public void setIota(boolean iota) {
        this.iota = iota;
    }

    public void setGamma(boolean gamma) {
        this.gamma = gamma;
    }

    public void setDelta(boolean delta) {
        this.delta = delta;
    }

    public void setEpsilon(boolean epsilon) {
        this.epsilon = epsilon;
    }

    public void setBeta(boolean beta) {
        this.beta = beta;
    }

    public void setZeta(boolean zeta) {
        this.zeta = zeta;
    }

    public void setEta(boolean eta) {
        this.eta = eta;
    }
}
