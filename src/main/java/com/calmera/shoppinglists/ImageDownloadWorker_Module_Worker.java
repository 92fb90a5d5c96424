/*
 * Registers how an ImageDownloadWorker gets its dependencies injected. A subcomponent is declared
 * for the worker, and its factory is bound into a map keyed by the worker's class, where the
 * AndroidInjector lookup finds it.
 */
package com.calmera.shoppinglists;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ImageDownloadWorker_Module_Worker.ImageDownloadWorkerSubcomponent.class)
public abstract class ImageDownloadWorker_Module_Worker {
  private ImageDownloadWorker_Module_Worker() {}

  /**
   * The map key is ImageDownloadWorker.class, so only one such factory may exist per injector map.
   */
  @Binds
  @IntoMap
  @ClassKey(ImageDownloadWorker.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ImageDownloadWorkerSubcomponent.Factory builder);

  @Subcomponent
  public interface ImageDownloadWorkerSubcomponent extends AndroidInjector<ImageDownloadWorker> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ImageDownloadWorker> {}
  }
}
