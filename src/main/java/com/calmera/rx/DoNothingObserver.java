/*
 * Observer whose onNext discards every value it receives.
 */
package com.calmera.rx;

public class DoNothingObserver<T> extends EndlessObserver<T> {

  @Override
  public void onNext(T t) {
  }
}
