// Stand-in for the UC game SDK's exception for a float button that could not be created.
package cn.uc.gamesdk;

public class UCFloatButtonCreateException extends Exception {
}
