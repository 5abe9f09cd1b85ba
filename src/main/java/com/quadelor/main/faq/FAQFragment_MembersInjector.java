/*
 * Supplies an FAQFragment with its CategoryDataController through Dagger's MembersInjector
 * contract. injectMembers asks the provider for a controller on each call and passes it to the
 * static injectFaqDataController, which only assigns the field. The static method can also be
 * called directly with a controller that has already been obtained.
 */
package com.quadelor.main.faq;

import com.quadelor.main.repository.databases.dao.CategoryDataController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FAQFragment_MembersInjector implements MembersInjector<FAQFragment> {
  private final Provider<CategoryDataController> faqDataControllerProvider;

  public FAQFragment_MembersInjector(
      Provider<CategoryDataController> faqDataControllerProvider) {
    this.faqDataControllerProvider = faqDataControllerProvider;
  }

  public static MembersInjector<FAQFragment> create(
      Provider<CategoryDataController> faqDataControllerProvider) {
    return new FAQFragment_MembersInjector(faqDataControllerProvider);
  }

  @Override
  public void injectMembers(FAQFragment instance) {
    injectFaqDataController(instance, faqDataControllerProvider.get());
  }

  public static void injectFaqDataController(FAQFragment instance,
      CategoryDataController faqDataController) {
    instance.faqDataController = faqDataController;
  }
}
