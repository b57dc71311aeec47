/*
 * Declares the Dagger component built from AppModule. Each inject overload fills the @Inject
 * members of one target: the application, two activities or two fragments. Because the component
 * is @Singleton, scoped providers give every target the same instances.
 */
package com.belritra.enterprisebrowser.di

import com.belritra.enterprisebrowser.EnterpriseBrowserApplication
import com.belritra.enterprisebrowser.view.MainActivity
import com.belritra.enterprisebrowser.view.WebActivity
import com.belritra.enterprisebrowser.view.login.LoginFragment
import com.belritra.enterprisebrowser.view.switchproject.SwitchProjectFragment
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {

    fun inject(enterpriseBrowserApplication: EnterpriseBrowserApplication)
    fun inject(mainActivity: MainActivity)
    fun inject(webActivity: WebActivity)

    fun inject(loginFragment: LoginFragment)
    fun inject(switchProjectFragment: SwitchProjectFragment)
}
