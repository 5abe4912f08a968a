// Stands in for the data SDK's listener of its init.
package yflistener;

public interface InitListener {
    void onInitSuccess();

    void onInitFailure(String message);
}
