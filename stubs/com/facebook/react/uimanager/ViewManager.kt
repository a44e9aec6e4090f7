// Stand-in for React Native's ViewManager (README: stubs/): no renderer.
package com.facebook.react.uimanager

abstract class ViewManager<T, C>
