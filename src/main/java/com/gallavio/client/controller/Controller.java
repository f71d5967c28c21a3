package com.gallavio.client.controller;

/**
 * The sync framework's controller: it holds the home screen controller.
 */
public class Controller {

    private final HomeScreenController homeScreenController;

    /**
     * There is one home screen controller, given here and never replaced.
     */
    public Controller(HomeScreenController homeScreenController) {
        this.homeScreenController = homeScreenController;
    }

    public HomeScreenController getHomeScreenController() {
        return homeScreenController;
    }
}
