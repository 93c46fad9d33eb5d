/*
 * Callback contract that reports when loading starts, its integer percent progress and when it
 * finishes.
 */
package com.pritetec.halalfoods.interfaces;

public interface LoadingListener {

    void onProgressUpdated(int percentLoaded);

    void onLoadingStarted();

    void onLoadingFinished();
}
