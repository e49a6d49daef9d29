/*
 * Computes in closed form, rather than by stepping, where a damped spring heading for
 * finalPosition will be after a given time. update takes the current position, velocity and
 * elapsed milliseconds, and returns the new position and velocity in outputVector. outputVector is
 * the same Point on every call, so a caller must read it before calling again. The roots or the
 * damped frequency are derived from angularFrequency and dampingRatio on the first update and then
 * cached, so both must be set before that call.
 */
package app.glass;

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
        // The defaults give ω = sqrt(1500), about 38.73 rad/s, and a damping ratio of 0.5. That is
        // an underdamped spring with a damped frequency of about 33.54.
        this.angularFrequency = Math.sqrt(1500.0d);
        this.dampingRatio = 0.5d;
        this.initialized = false;
        this.outputVector = new Point();
        this.finalPosition = finalPosition;
    }

    public final Point update(double position, double velocity, long elapsedMillis) {
        double newVelocity;
        double newOffset;
        if (!this.initialized) {
            if (this.finalPosition == Double.MAX_VALUE) {
                throw new IllegalStateException("Error: Final position of the spring must be set before the animation starts");
            }
            double ratio = this.dampingRatio;
            // Above 1, the motion is two decaying exponentials with roots −ζω ± ω√(ζ² − 1). At
            // exactly 1 nothing needs caching. Between 0 and 1, only the damped frequency ω√(1 −
            // ζ²) is stored.
            if (ratio > 1.0d) {
                double omega = this.angularFrequency;
                double spread = Math.sqrt((ratio * ratio) - 1.0d) * omega;
                this.positiveRoot = ((-ratio) * omega) + spread;
                this.negativeRoot = ((-ratio) * omega) - spread;
            } else if (ratio >= 0.0d && ratio < 1.0d) {
                this.dampedFrequency = Math.sqrt(1.0d - (ratio * ratio)) * this.angularFrequency;
            }
            this.initialized = true;
        }
        // elapsedMillis is converted to seconds. The offset is measured from finalPosition.
        double t = elapsedMillis / 1000.0d;
        double offset = position - this.finalPosition;
        double ratio = this.dampingRatio;
        if (ratio > 1.0d) {
            double negativeRoot = this.negativeRoot;
            double positiveRoot = this.positiveRoot;
            // The coefficients are chosen so that at t = 0 the offset equals offset and its
            // derivative equals velocity.
            double positiveCoefficient = ((negativeRoot * offset) - velocity) / (negativeRoot - positiveRoot);
            double negativeCoefficient = offset - positiveCoefficient;
            double negativeDecay = Math.pow(Math.E, negativeRoot * t);
            double positiveDecay = Math.pow(Math.E, positiveRoot * t);
            newOffset = (negativeCoefficient * negativeDecay) + (positiveCoefficient * positiveDecay);
            newVelocity = (positiveDecay * (positiveCoefficient * positiveRoot)) + (negativeDecay * (negativeCoefficient * negativeRoot));
        } else if (ratio == 1.0d) {
            double omega = this.angularFrequency;
            double slope = (omega * offset) + velocity;
            double amplitude = offset + (t * slope);
            double decay = Math.pow(Math.E, (-omega) * t);
            newOffset = decay * amplitude;
            newVelocity = (decay * amplitude * (-omega)) + (decay * slope);
        } else {
            double omega = this.angularFrequency;
            // Example with the defaults: position 100, target 0, velocity 0 and 16 ms give a decay
            // of about 0.734 and a new position of about 84.7.
            double sineCoefficient = (((ratio * omega) * offset) + velocity) * (1.0d / this.dampedFrequency);
            double decay = Math.pow(Math.E, (-ratio) * omega * t);
            double cos = Math.cos(this.dampedFrequency * t);
            double sin = Math.sin(this.dampedFrequency * t);
            newOffset = decay * ((cos * offset) + (sin * sineCoefficient));
            // Velocity is the derivative of the offset: the oscillating terms times the decay,
            // minus ζω times the new offset.
            newVelocity = (decay * ((sin * ((-this.dampedFrequency) * offset)) + (cos * (this.dampedFrequency * sineCoefficient)))) + ((-omega) * newOffset * ratio);
            this.outputVector.componentX = (float) (newOffset + this.finalPosition);
            this.outputVector.componentY = (float) newVelocity;
            return this.outputVector;
        }
        this.outputVector.componentX = (float) (newOffset + this.finalPosition);
        this.outputVector.componentY = (float) newVelocity;
        return this.outputVector;
    }
}
