package com.RalroTro;

/** 回放信息 (nothing reads a member yet) */
public class VodPlayInfo
{
}
