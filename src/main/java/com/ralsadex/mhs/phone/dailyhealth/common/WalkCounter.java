/*
 * Counts steps from sensor events by batching readings into short windows and running a mode
 * machine held in the static mode field. IDLE leaves through a startup check into INIT, and INIT
 * enters WALK when motion leaves a band. In WALK and RUN, the last 128 squared magnitudes go
 * through an FFT. Its strongest band gives a step frequency, a motion state and a band-pass
 * filtered signal whose valleys are counted as steps. Walking steps are held until nine accumulate
 * and are then reported on the switch to RUN, while running steps reach the listeners as they are
 * found.
 */
package com.ralsadex.mhs.phone.dailyhealth.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Environment;
import android.util.Log;

import com.ralsadex.mhs.phone.dailyhealth.heartbeat.WakeLockManager;
import com.ralsadex.mhs.phone.dailyhealth.heartbeat.WalkAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Pedometer
 */
public class WalkCounter implements SensorEventListener {

    private static final int SAMPLE_BUFFER_SIZE = 128;
    private static final int FFT_SIZE = 128;

    public static final String walkDir = "/MHSPhone/walk/";
    //mode
    public static final int MODE_INIT = 0;
    public static final int MODE_WALK = 1;
    public static final int MODE_RUN = 2;
    public static final int MODE_IDLE = 3;
    //motion state
    public static final int STATE_UNKNOWN = 100;
    public static final int STATE_LOW = 101;
    public static final int STATE_MID = 102;
    public static final int STATE_HIGH = 103;
    //config
    private static final String LOG_TAG = WalkCounter.class.getSimpleName();
    /**
     * Exclusive bounds, in milliseconds, for the gap between the last two valleys in countSteps.
     */
    private static final float MAX_STEP_INTERVAL = 1700;
    private static final float MIN_STEP_INTERVAL = 200;
    private static float sampleRate = 50; //Hz
    /**
     * mode and detecting are static, so every WalkCounter shares them.
     */
    public static int mode = MODE_INIT;
    public static boolean detecting = true;

    private ArrayList<StepListener> listeners = new ArrayList<StepListener>();
    private Context context = null;
    private Map<String, String> crashInfo = new HashMap<String, String>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    //startup
    private int idleCount = 0;
    //motion state
    private int noStepCount = 0;
    private int missCount = 0;
    private int state = STATE_MID;
    private int pendingSteps = 0;
    /**
     * Dominant step frequencies in hertz from updateRatio. Only the last entry is read, and the
     * list is never empty.
     */
    private LinkedList<Float> ratioHistory = new LinkedList<Float>();
    /**
     * A batch is processed once windowSize + 1 readings have arrived, and rateToLevel changes
     * windowSize when the estimated rate changes.
     */
    private int windowSize = 10;
    private List<SensorReading> recentReadings = new LinkedList<SensorReading>();

    //walk run threshold
    private float thresholdLow = 0.5F;
    private float thresholdMid = 1.4F;
    private float thresholdHigh = 3.2F;
    private float thresholdMax = 5.0F;
    //FFT data
    private LinkedList<SensorReading> buffer = new LinkedList<SensorReading>();
    /**
     * updateRatio writes this and computeMagnitudes then band-filters it in place, so
     * computeMagnitudes must follow updateRatio on the same buffer.
     */
    private Complex[] spectrum = new Complex[128];

    //step extrema indexes
    public List<Integer> peakIndexes = new ArrayList<Integer>();
    public List<Integer> valleyIndexes = new ArrayList<Integer>();
    public List<Integer> prevValleyIndexes = new ArrayList<Integer>();
    public List<Integer> allExtremaIndexes = new ArrayList<Integer>();

    public WalkCounter(Context context) {
        this.context = context;
        // Prefilling keeps the buffer at exactly 128 readings from the start, so processBuffer's
        // full-buffer check always passes and each batch shifts out the oldest readings.
        for (int i = 0; i < SAMPLE_BUFFER_SIZE; i++) {
            this.buffer.add(new SensorReading());
        }
        // 128 / 10 = 12 entries of 0.1 Hz, so a last ratio exists before any FFT, and it
        // classifies as STATE_UNKNOWN.
        for (int i = 0; i < SAMPLE_BUFFER_SIZE / windowSize; i++) {
            this.ratioHistory.add(0.1F);
        }

        WalkAlarmManager.getInstance(this.context).startAlarm();
    }

    public void setSensitivity(float sensitivity) {
    }

    public void addListener(StepListener listener) {
        this.listeners.add(listener);
    }

    private void notifyListeners(int step) {
        for (StepListener listener : this.listeners) {
            listener.onStep(step);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent se) {
        try {
            SensorReading reading = SensorReading.fromEvent(se);
            this.recentReadings.add(reading);
            // Because a batch holds windowSize + 1 readings, the range checks that read the last
            // windowSize values stay inside the list.
            if (this.recentReadings.size() > windowSize) {
                if (detecting) {
                    processBuffer();
                }
                // The batch is cleared whether or not it was processed, so readings that arrive
                // while detecting is false are dropped.
                this.recentReadings.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.writeCrashLog(e);
        }
    }

    private String writeCrashLog(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        for(Map.Entry<String, String> entry : this.crashInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);

        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            String fileName = "crash-" + time + "-" + timestamp + ".log";

            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory().getPath() + walkDir;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                try {
                    fos.write(sb.toString().getBytes());
                } finally {
                    fos.close();
                }
            }

            // The name is returned even when storage is not mounted and nothing was written. null
            // is returned only when writing threw.
            return fileName;
        } catch (Exception e) {
            Log.e(LOG_TAG, "an error occured while writing file...", e);
        }
        return null;
    }

    //do nothing
    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {
    }

    /**
     * In IDLE only the startup check runs. Otherwise the batch enters the 128-sample buffer, the
     * rate is re-estimated from the batch alone, and the mode picks the detector.
     */
    private void processBuffer() {
        if (mode==MODE_IDLE) {
            checkStartup();
        } else {
            for (int i = 0; i < this.recentReadings.size(); i++) {
                if (this.buffer.size()==SAMPLE_BUFFER_SIZE) {
                    this.buffer.removeFirst();
                }
                this.buffer.add(this.recentReadings.get(i));
            }
            // compute sample rate and detect step mode
            if (this.buffer.size() >= SAMPLE_BUFFER_SIZE) {
                // estimate sample rate
                float before = sampleRate;
                sampleRate = this.estimateSampleRate(this.recentReadings);
                if (mode==MODE_WALK) {
                    this.detectWithFft();
                } else if(mode==MODE_RUN) {
                    this.detectRunning();
                } else {
                    this.detectSteps();
                }

                // Example: 50 Hz gives windowSize 10 and 100 Hz gives 20, which keeps a batch at
                // about a fifth of a second.
                if (before!=sampleRate) { //update window size
                    windowSize = this.rateToLevel(sampleRate);
                }
            }
        }
    }

    /**
     * The thresholds below are compared against these values as squares, for example 90.25 = 9.5
     * squared.
     */
    private List<Double> toDoubles(List<SensorReading> list) {
        List<Double> result = new ArrayList<Double>();
        for(SensorReading sr : list) {
            sr.computeMagnitude();
            result.add(sr.magnitudeSquared);
        }
        return result;
    }

    /**
     * estimate sample rate among end-point of input list
     *
     * @return per second
     */
    private float estimateSampleRate(List<SensorReading> list) {
        float rate = 0;
        int len = list.size();
        if (len>1) {
            // This is the mean gap between timestamps: 11 readings spanning 200,000,000 give
            // 20,000,000, and 1e9 / 20,000,000 = 50 per second. The long division truncates, so a
            // gap of 30,000,000 gives 33.
            long avg = Math.round((double) // average interval
                    (list.get(len - 1).timestamp - list.get(0).timestamp) / (len - 1));
            if(avg>0) {
                rate = 1000000000L / avg;
            }
        }
        if (rate<=0) {
            rate = 50; //use default
        }
        return rate;
    }

    private int rateToLevel(float rate) {
        // The rate is divided by five and rounded up, so 48 Hz gives ceil(9.6) = 10. Non-positive
        // rates give 10, and the result is capped at 100.
        int step = (int)Math.ceil(rate / 5);
        if (step<=0) {
            step = 10;
        }
        if (step>100) {
            step = 100; //max
        }
        return step;
    }

    protected void checkStartup() {
        // If any of the last windowSize values is outside 90.25 to 110.25 (magnitude 9.5 to 10.5),
        // the counter wakes into INIT. Otherwise it stays IDLE and releases its wake lock.
        if(this.isWalkingOutOfRange(this.toDoubles(this.recentReadings))) { //wake up
            this.setMode(MODE_INIT);
        } else {
            this.setMode(MODE_IDLE);
            WakeLockManager.getInstance(context).releaseWakeLock("StepDetector");
        }
    }

    protected void detectSteps() {
        // Motion outside the band starts WALK and resets idleCount. The 51st quiet batch in a row
        // returns to IDLE.
        if(this.isCadenceOutOfRange(this.toDoubles(this.recentReadings))) {
            this.setMode(MODE_WALK);
            this.idleCount = 0;
            WakeLockManager.getInstance(context).acquireWakeLock("StepDetector", 10000L);
        } else {
            this.idleCount++;
            if(this.idleCount>50) { //idle mode
                this.setMode(MODE_IDLE);
                this.idleCount = 0;
                WakeLockManager.getInstance(context).releaseWakeLock("StepDetector");
            }
        }
    }

    /**
     * Walking detector: counted steps wait in pendingSteps and are discarded if a timeout resets
     * the counters before nine are reached.
     */
    protected void detectWithFft() {
        List<Double> list = this.toDoubles(this.buffer); //To square
        this.updateRatio(list); //FFT to get main band
        this.state = this.classifyState();

        if(this.state == STATE_UNKNOWN) { //walk state detect
            this.noStepCount++;
            // Four unknown-state batches in a row end the walk, while detectRunning tolerates
            // fifteen.
            if(this.noStepCount>3) { //timeout
                this.resetCounters();
                this.setMode(MODE_INIT);
            }
        } else { //may be walk
            this.noStepCount = 0;
            if(this.isStepPattern(list)) { //extract and check step patterns
                this.missCount = 0; //reset miss count
                // This reads the ratio and filters the spectrum that updateRatio left for this
                // same buffer.
                double[] filtered = this.computeMagnitudes(list);
                int s = this.countSteps(filtered);
                if(s > 0) {
                    this.pendingSteps = this.pendingSteps + s;
                }
                // Example: 9 pending steps switch to RUN and report 9 + 1 = 10.
                if (pendingSteps >= 9) { //upgrade to run
                    this.setMode(MODE_RUN);
                    this.notifyListeners(pendingSteps + 1);
                    this.resetCounters();
                }
                WakeLockManager.getInstance(context).acquireWakeLock("StepDetector", 10000L);
            } else { //miss and timeout
                this.missCount++;
                if(this.missCount > this.stepTimeout()) {
                    this.resetCounters();
                    this.setMode(MODE_INIT);
                }
            }
        }
    }

    /**
     * This uses the same pipeline as detectWithFft, but each counted step is reported immediately,
     * and only a timeout leaves RUN, back to INIT.
     */
    protected void detectRunning() {
        List<Double> list = this.toDoubles(this.buffer);
        this.updateRatio(list);
        this.state = this.classifyState();
        if(this.state == STATE_UNKNOWN) {
            this.noStepCount++;
            if(this.noStepCount>15) {
                this.resetCounters();
                this.setMode(MODE_INIT);
            }
        } else {
            this.noStepCount = 0;
            if(this.isStepPattern(list)) {
                this.missCount = 0;
                double[] filtered = this.computeMagnitudes(list);
                int s = this.countSteps(filtered);
                if(s > 0) {
                    this.notifyListeners(s);
                }
                WakeLockManager.getInstance(context).acquireWakeLock("StepDetector", 10000L);
            } else {
                this.missCount++;
                if(this.missCount > this.stepTimeout()) {
                    this.resetCounters();
                    this.setMode(MODE_INIT);
                }
            }
        }
    }

    private boolean isCadenceOutOfRange(List<Double> readings) {
        boolean result = false;
        for(int i = 0; i<windowSize; i++) {
            double v = readings.get(readings.size()-1-i);
            // The values are squares, so the band is 9 to 13 in magnitude.
            if(v< 81 || v> 169) {
                result = true;
                break;
            }
        }
        return result;
    }

    private boolean isWalkingOutOfRange(List<Double> readings) {
        boolean result = false;
        for(int i = 0; i<windowSize; i++) {
            double v = readings.get(readings.size()-1-i);
            if(v< 90.25 || v> 110.25) { //V<9.5 or V>10.5
                result = true;
                break;
            }
        }
        return result;
    }

    private void resetCounters() {
        this.noStepCount = 0;
        this.missCount = 0;
        this.pendingSteps = 0;
    }

    /**
     * Allowed consecutive misses, counted in batches. loopLength is how many batches fit in one
     * step period.
     */
    private int stepTimeout() {
        int dataTimeout = 0;
        int factor = 4;
        float ratio = this.ratioHistory.get(this.ratioHistory.size()-1);
        // Example: 50 Hz, ratio 1.0 and windowSize 10 give 5, so LOW allows 5*3+6 = 21. Ratio 2.0
        // gives round(2.5) = 3, so MID allows 4. The ratio is at least 0.5 here because callers
        // reach this only for known states.
        int loopLength = Math.round(sampleRate / ratio / windowSize);
        switch(this.state) {
            case STATE_LOW:
                if(loopLength<=3) {
                    dataTimeout = 6;
                } else {
                    dataTimeout = Math.round(loopLength*3 + 6);
                }
                break;
            case STATE_MID:
                if(loopLength<=3) {
                    dataTimeout = factor;
                } else {
                    dataTimeout = Math.round(loopLength*2 + factor);
                }
                break;
            case STATE_HIGH:
                if(loopLength>3) {
                    dataTimeout = Math.round(loopLength*2 + factor);
                } else {
                    dataTimeout = factor;
                }
                break;
            default:
                dataTimeout = 5;
                break;
        }
        return dataTimeout;
    }

    /**
     * Sets how many recent samples isStepPattern inspects. LOW uses 0.8 of the 2 s period at 0.5
     * Hz: 2 * 50 * 0.8 = 80 at 50 Hz.
     */
    private int computeWindowSize() {
        int length = windowSize;
        switch(this.state)
        {
            case STATE_LOW:
                length = Math.round((1/thresholdLow * sampleRate * 0.8F));
                break;
            case STATE_MID:
                length = 16;
                break;
            case STATE_HIGH:
                length = 12;
                break;
        }
        return length;
    }

    private int getMinPeakPercent() {
        return 5;
    }

    private boolean isStepPattern(List<Double> list) {
        boolean result = false;
        int width = this.computeWindowSize();
        List<Double> localExtrema = new ArrayList<Double>();
        int start = list.size() - width;
        // The window needs one sample before it. A LOW window at rates of about 80 Hz or more
        // exceeds 127 samples and returns false.
        if(start < 1 || start > list.size() - 2) {
            return false;
        }
        for(int i = 0; i < width-1; i++) {
            double left = list.get(start + i-1);
            double mid = list.get(start + i);
            double right = list.get(start + i + 1);
            if((mid <= left && mid < right) ||
                    (mid >= left && mid > right)) {
                localExtrema.add(mid);
            }
        }
        // The bands are LOW 9 to 11.5, MID 8.5 to 13 and HIGH 8.5 to 16 in magnitude (72.25 = 8.5
        // squared, 256 = 16 squared).
        int invalidExtrema = 0;
        for(double e : localExtrema) {
            if(state==STATE_LOW) {
                if(e< 81 || e> 132.25) {
                    invalidExtrema++;
                }
            } else if(state==STATE_MID) {
                if(e < 72.25 || e > 169) {
                    invalidExtrema++;
                }
            } else if(state==STATE_HIGH) {
                if(e < 72.25 || e > 256) {
                    invalidExtrema++;
                }
            }
        }
        // Example: 2 of 20 extrema out of band is 10% > 5, which is true. With no extrema, 0/0
        // gives NaN, the comparison fails and the result is false.
        float percent = (float) invalidExtrema / localExtrema.size() * 100f;
        if(percent>getMinPeakPercent()) {
            result = true;
        }
        return result;
    }

    /**
     * The latest frequency maps to LOW [0.5, 1.4), MID [1.4, 3.2) or HIGH [3.2, 5.0]. Anything
     * else, including the initial 0.1, is UNKNOWN.
     */
    private int classifyState() {
        float power = this.ratioHistory.get(this.ratioHistory.size() - 1);

        int state = STATE_UNKNOWN;
        if (power >= thresholdLow && power < thresholdMid) {
            state = STATE_LOW;
        } else if (power >= thresholdMid && power < thresholdHigh) {
            state = STATE_MID;
        } else if (power >= thresholdHigh && power <= thresholdMax) {
            state = STATE_HIGH;
        }
        return state;
    }

    /**
     * Returns 0 or 1. A step needs checkRecentPeaks to pass and the last two current valleys to be
     * 200 to 1700 ms apart.
     */
    private int countSteps(double[] filtered) {
        int steps = this.checkRecentPeaks(filtered);
        if(steps > 0) {
            if (this.valleyIndexes.size() > 1) {
                int from = this.valleyIndexes.get(this.valleyIndexes.size() - 1);
                int to = this.valleyIndexes.get(this.valleyIndexes.size() - 2);
                // The sample period is truncated to whole milliseconds. Valleys 25 apart at 50 Hz
                // give 25 * 20 = 500 ms, and at 60 Hz each sample counts as 16 ms.
                int interval = (from - to) * (int)(1000 / sampleRate);
                if (interval > MIN_STEP_INTERVAL && interval < MAX_STEP_INTERVAL) {
                    return steps;
                }
            }
        }
        return 0;
    }

    /**
     * This needs valleys from both this filtering and the previous one, so the first call after
     * start counts nothing.
     */
    private int checkRecentPeaks(double[] filtered) {
        boolean result = false;
        if (this.prevValleyIndexes.size() > 0 && this.valleyIndexes.size() > 0) {
            float points = 128F / sampleRate; //points (per period)
            // period is the dominant bin index, not a sample count. 1.56 Hz at 50 Hz gives
            // round(3.99) = 4, and spare = round(128 / 4 / 3) = 11.
            int period = Math.round(this.ratioHistory.get(this.ratioHistory.size() - 1) * points);
            int spare = Math.round(128F / period / 3F);

            int leftValIndex = this.prevValleyIndexes.get(this.prevValleyIndexes.size() - 1);
            int rightValIndex = this.valleyIndexes.get(this.valleyIndexes.size() - 1);

            // Example: previous last valley 60, current last valley 65, windowSize 10 and spare 11
            // give 50 < 54, which counts one step.
            if ((leftValIndex - this.windowSize) < (rightValIndex - spare)) {
                result = true;
            }
        }
        return result ? 1 : 0;
    }

    /**
     * A peak is >= its left and > its right neighbour, and a valley is the mirror. The first and
     * last samples are never extrema.
     */
    private void updateExtrema(double[] filtered) {
        this.prevValleyIndexes.clear();
        for (Integer idx : this.valleyIndexes) {
            this.prevValleyIndexes.add(idx);
        }
        this.peakIndexes.clear();
        this.valleyIndexes.clear();
        this.allExtremaIndexes.clear();
        for (int i = 1; i < filtered.length - 1; i++) {
            boolean isExtreme = false;
            if (filtered[i] >= filtered[i - 1] && filtered[i] > filtered[i + 1]) {
                this.peakIndexes.add(i);
                isExtreme = true;
            } else if (filtered[i] <= filtered[i - 1] && filtered[i] < filtered[i + 1]) {
                this.valleyIndexes.add(i);
                isExtreme = true;
            }
            if (isExtreme) {
                this.allExtremaIndexes.add(i);
            }
        }
    }

    /**
     * Runs an FFT of the squared magnitudes and appends the chosen bin, converted to hertz, to
     * ratioHistory.
     */
    private float updateRatio(List<Double> list) {
        int size = list.size();
        Complex[] input = new Complex[size];
        for (int i = 0; i < input.length; i++) {
            input[i] = new Complex(list.get(i), 0.);
        }
        this.spectrum = Fft.transform(input);
        int maxPeak = 0, secondPeak = 0;
        double maxAmp = 0, secAmp = 0;
        // For a 128-sample buffer, bins 1 to 63 are scanned, which skips the constant bin 0.
        for (int i = size / FFT_SIZE; i < size / 2; i++) { //first is near zero
            double c = this.spectrum[i].abs();
            if (c > maxAmp) {
                maxAmp = c;
                maxPeak = i;
            } else if (c > secAmp) {
                secAmp = c;
                secondPeak = i;
            }
        }

        double powerDelta = Math.abs(maxAmp - secAmp);
        int peakDelta = Math.abs(maxPeak - secondPeak);
        double deltaWeight = powerDelta / maxAmp * 100.0;

        int idx = maxPeak;
        // A lower rival more than two bins away and within 45% of the maximum wins. For max 100 at
        // bin 8 and 70 at bin 4, 30% < 45 picks bin 4. An all-zero spectrum gives NaN here and
        // keeps bin 0.
        if (maxPeak > secondPeak && peakDelta > 2 && deltaWeight < 45) {
            idx = secondPeak;
        }

        // keep only the latest ratios
        while (this.ratioHistory.size() >= 10) {
            // Trimming to nine means at most ten ratios remain after the add below.
            this.ratioHistory.removeFirst();
        }
        // Bin to hertz, rounded to two decimals: bin 4 of 128 samples at 50 Hz is 4 / 2.56 =
        // 1.5625, stored as 1.56.
        float ratio = Math.round((float) idx / (size / sampleRate) * 100F) / 100F;
        this.ratioHistory.add(ratio);
        return ratio;
    }

    private double[] computeMagnitudes(List<Double> list) {
        int idx = Math.round(this.ratioHistory.get(this.ratioHistory.size() - 1) * (128F / sampleRate));
        // keep only the main band around idx and the DC component
        for (int i = 0; i < this.spectrum.length; i++) {
            // Only bin 0 and bins idx-1 to idx+1 survive, so the mirrored bins are zeroed too and
            // the modulus of each inverse value forms the filtered signal.
            if ((i < idx - 1 || i > idx + 1) && i != 0) {
                this.spectrum[i] = new Complex(0., 0.);
            }
        }
        Complex[] result = Fft.inverseTransform(this.spectrum);
        double[] filtered = new double[result.length];
        for (int i = 0; i < result.length; i++) {
            filtered[i] = result[i].abs();
        }
        this.updateExtrema(filtered);
        return filtered;
    }

    public int getMode() {
        return mode;
    }

    public synchronized void setMode(int mode) {
        // IDLE clears detecting, which stops onSensorChanged from calling processBuffer. Every
        // other mode sets it again.
        if (mode==MODE_IDLE) {
            detecting = false;
            this.mode = mode;
        } else {
            this.mode = mode;
            detecting = true;
        }
    }

}
