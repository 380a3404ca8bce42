/*
 * Callback that receives a newly selected integer index.
 */
package unnamed;

public interface IndexCallback {
    void onIndexSelected(int newIndex);
}
