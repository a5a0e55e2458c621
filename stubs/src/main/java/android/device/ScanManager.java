/*
 * Stand-in for the handheld's platform class android.device.ScanManager (the barcode scanner
 * engine). There is no scanner here: the calls do nothing; a scan arrives as the broadcast
 * "urovo.rcv.message" that the scan screen listens for.
 */
package android.device;

public class ScanManager {
    public void openScanner() {
    }

    public void switchOutputMode(int mode) {
    }

    public void stopDecode() {
    }

    public void closeScanner() {
    }
}
