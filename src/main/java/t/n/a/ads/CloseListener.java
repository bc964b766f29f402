/*
 * Single callback signalling that a close has happened, carrying no data.
 */
package t.n.a.ads;

public interface CloseListener {

     void onClose();
}
