// Stand-in for Position of SwipeBack (com.hannesdorfmann:swipeback, not served): the edge a swipe back starts from.
package com.hannesdorfmann.swipeback;

public enum Position {
    LEFT, TOP, RIGHT, BOTTOM
}
