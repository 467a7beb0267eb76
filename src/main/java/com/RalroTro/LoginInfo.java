/*
 * Empty class with no fields or methods.
 */
package com.RalroTro;

public class LoginInfo
{
}
