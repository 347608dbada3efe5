// Stand-in for the AppChina user SDK's error message.
package com.appchina.model;

public class ErrorMsg {
}
