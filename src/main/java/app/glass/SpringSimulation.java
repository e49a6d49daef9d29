package app.glass;

/**
 * Closed-form damped spring. The stiffness is 1500, so the angular frequency is sqrt(1500) ≈ 38.73
 * rad/s, and the default damping ratio 0.5 makes it underdamped.
 */
public final class SpringSimulation {
    public double storedPosition;
    public double storedVelocity;
    public double angularFrequency;
    public double dampedFrequency;
    public double dampingRatio;
    public double finalPosition;
    public boolean initialized;
    public double negativeRoot;
    public final Point outputVector;
    public double positiveRoot;
    // Settling thresholds, set by SpringState.start from its minimum visible change.
    public double positionThreshold;
    public double velocityThreshold;

    public SpringSimulation(float finalPosition) {
        this.angularFrequency = Math.sqrt(1500.0d);
        this.dampingRatio = 0.5d;
        this.initialized = false;
        this.outputVector = new Point();
        this.finalPosition = finalPosition;
    }

    public final Point update(double d, double d2, long j) {
        double pow;
        double d3;
        if (!this.initialized) {
            // Double.MAX_VALUE counts as an unset final position.
            if (this.finalPosition == Double.MAX_VALUE) {
                throw new IllegalStateException("Error: Final position of the spring must be set before the animation starts");
            }
            // The roots and damped frequency are computed once, on the first call. Later changes
            // to dampingRatio or angularFrequency do not recompute them.
            double d4 = this.dampingRatio;
            if (d4 > 1.0d) {
                double d5 = this.angularFrequency;
                this.positiveRoot = ((-d4) * d5) + (Math.sqrt((d4 * d4) - 1.0d) * d5);
                double d6 = this.dampingRatio;
                double d7 = this.angularFrequency;
                this.negativeRoot = ((-d6) * d7) - (Math.sqrt((d6 * d6) - 1.0d) * d7);
            } else if (d4 >= 0.0d && d4 < 1.0d) {
                this.dampedFrequency = Math.sqrt(1.0d - (d4 * d4)) * this.angularFrequency;
            }
            this.initialized = true;
        }
        // j is elapsed milliseconds, converted to seconds. The offset d9 is measured from
        // finalPosition.
        double d8 = j / 1000.0d;
        double d9 = d - this.finalPosition;
        double d10 = this.dampingRatio;
        // Overdamped case: two decaying exponentials with real roots.
        if (d10 > 1.0d) {
            double d11 = this.negativeRoot;
            double d12 = this.positiveRoot;
            double d13 = d11 * d9;
            double d14 = d9 - ((d13 - d2) / (d11 - d12));
            double d15 = ((d11 * d9) - d2) / (d11 - d12);
            d = (d14 * Math.pow(Math.E, d11 * d8)) + (d15 * Math.pow(Math.E, this.positiveRoot * d8));
            double pow2 = Math.pow(Math.E, this.negativeRoot * d8) * (d14 * d11);
            double d17 = this.positiveRoot;
            d2 = (Math.pow(Math.E, d8 * d17) * (d15 * d17)) + pow2;
        } else if (d10 == 1.0d) {
            // Critically damped case: (x0 + (w·x0 + v0)·t)·e^(−w·t).
            double d18 = this.angularFrequency;
            double d19 = (d18 * d9) + d2;
            double d20 = d9 + (d8 * d19);
            double pow3 = Math.pow(Math.E, (-d18) * d8) * d20;
            d2 = (Math.pow(Math.E, (-this.angularFrequency) * d8) * d20 * (-this.angularFrequency))
                    + (Math.pow(Math.E, (-this.angularFrequency) * d8) * d19);
            d = pow3;
        } else {
            // Underdamped case. With ratio 0.5, dampedFrequency = sqrt(0.75) × 38.73 ≈ 33.5 rad/s.
            double d21 = 1.0d / this.dampedFrequency;
            double d22 = this.angularFrequency;
            double d23 = (((d10 * d22) * d9) + d2) * d21;
            double pow4 = Math.pow(Math.E, (-d10) * d22 * d8);
            double d24 = pow4 * ((Math.cos(this.dampedFrequency * d8) * d9) + (Math.sin(this.dampedFrequency * d8) * d23));
            double d25 = -this.angularFrequency;
            double d26 = this.dampingRatio;
            pow = (pow4 * ((Math.sin(this.dampedFrequency * d8) * ((-this.dampedFrequency) * d9)) + (Math.cos(this.dampedFrequency * d8) * (this.dampedFrequency * d23)))) + (d25 * d24 * d26);
            d3 = d24;
            // componentX holds the absolute position and componentY the velocity. The same Point
            // is overwritten on every call.
            float f = (float) (d3 + this.finalPosition);
            this.outputVector.componentX = f;
            this.outputVector.componentY = (float) pow;
            return this.outputVector;
        }
        pow = d2;
        d3 = d;
        float f2 = (float) (d3 + this.finalPosition);
        this.outputVector.componentX = f2;
        this.outputVector.componentY = (float) pow;
        return this.outputVector;
    }
}
