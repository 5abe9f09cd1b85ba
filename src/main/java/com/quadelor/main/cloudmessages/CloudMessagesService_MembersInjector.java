/*
 * Dagger member injector for CloudMessagesService. injectMembers pulls a
 * CloudMessageDataController from the held provider and stores it in the service's dataController
 * field. The service must already exist, because injection fills a field rather than constructing
 * the object.
 */
package com.quadelor.main.cloudmessages;

import com.quadelor.main.repository.databases.dao.CloudMessageDataController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CloudMessagesService_MembersInjector implements MembersInjector<CloudMessagesService> {
  private final Provider<CloudMessageDataController> dataControllerProvider;

  public CloudMessagesService_MembersInjector(
      Provider<CloudMessageDataController> dataControllerProvider) {
    this.dataControllerProvider = dataControllerProvider;
  }

  public static MembersInjector<CloudMessagesService> create(
      Provider<CloudMessageDataController> dataControllerProvider) {
    return new CloudMessagesService_MembersInjector(dataControllerProvider);
  }

  @Override
  public void injectMembers(CloudMessagesService instance) {
    injectDataController(instance, dataControllerProvider.get());
  }

  public static void injectDataController(
      CloudMessagesService instance, CloudMessageDataController dataController) {
    // Plain field write, with no null check on either argument.
    instance.dataController = dataController;
  }
}
