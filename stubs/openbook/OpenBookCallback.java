/*
 * Stand-in for the reader engine's open-book callback (openbook.OpenBookCallback), which no
 * registry serves.
 */
package openbook;

import readererror.LoadError;

public interface OpenBookCallback {
    void onOpenBookStart();

    void onOpenBookFailed(LoadError error);

    void onOpenBookSucceed();
}
