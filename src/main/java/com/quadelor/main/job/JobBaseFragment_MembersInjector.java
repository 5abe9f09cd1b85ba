/*
 * Acts as a Dagger members injector that sets a JobBaseFragment's jobDataController field to a
 * CategoryDataController obtained from the supplied provider.
 */
package com.quadelor.main.job;

import com.quadelor.main.repository.databases.dao.CategoryDataController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JobBaseFragment_MembersInjector implements MembersInjector<JobBaseFragment> {
  private final Provider<CategoryDataController> jobDataControllerProvider;

  public JobBaseFragment_MembersInjector(
      Provider<CategoryDataController> jobDataControllerProvider) {
    this.jobDataControllerProvider = jobDataControllerProvider;
  }

  public static MembersInjector<JobBaseFragment> create(
      Provider<CategoryDataController> jobDataControllerProvider) {
    return new JobBaseFragment_MembersInjector(jobDataControllerProvider);
  }

  @Override
  public void injectMembers(JobBaseFragment instance) {
    // The provider is queried on every injectMembers call, so whether fragments share one
    // controller depends on how that provider is bound.
    injectJobDataController(instance, jobDataControllerProvider.get());
  }

  /**
   * Static, so callers can assign the field directly without going through a provider.
   */
  public static void injectJobDataController(JobBaseFragment instance,
      CategoryDataController jobDataController) {
    instance.jobDataController = jobDataController;
  }
}
