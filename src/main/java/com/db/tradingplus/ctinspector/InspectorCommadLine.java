/*
 * Wraps the Commons CLI parse of the inspector's arguments. parse builds the option set, a
 * no-value help flag and a config option that takes a value, parses with BasicParser and stores
 * the result; the query methods then delegate to it, and showUsage prints help from the same
 * option set so the usage text matches what is accepted.
 */
package com.db.tradingplus.ctinspector;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class InspectorCommadLine {
  /**
   * Null until parse or setCommandLine runs; hasOption, getOptionValue and getArgs need it set.
   */
  CommandLine commandLine;

  public CommandLine getCommandLine() {
    return commandLine;
  }

  public void setCommandLine(CommandLine commandLine) {
    this.commandLine = commandLine;
  }

  public boolean hasOption(String option) {
    return commandLine.hasOption(option);
  }

  public String getOptionValue(String option) {
    return commandLine.getOptionValue(option);
  }

  public String[] getArgs() {
    // Returns the leftover positional arguments, such as the command and its subcommand.
    return commandLine.getArgs();
  }

  public void showUsage() {
    HelpFormatter formatter = new HelpFormatter();
    formatter.printHelp("ctinspector [options] inspect|lock|delete", getCommandLineOptions());
  }

  /**
   * A fresh Options instance is built on each call.
   */
  private static Options getCommandLineOptions() {
    Option help = new Option("help", "print this message");
    Option config = new Option("config", true, "config file");

    Options options = new Options();

    options.addOption(help);
    options.addOption(config);

    return options;
  }

  public static InspectorCommadLine parse(String[] args) {
    InspectorCommadLine commandLine = new InspectorCommadLine();

    CommandLineParser parser = new BasicParser();
    Options options = getCommandLineOptions();

    // A parse failure is printed and rethrown as an unchecked exception wrapping the cause, so
    // main's catch block reports it.
    try {
      commandLine.setCommandLine(parser.parse(options, args));
    } catch (ParseException e) {
      System.out.println("Unable to parse command line options");
      e.printStackTrace();
      throw new RuntimeException("Unable to parse command line options", e);
    }

    return commandLine;
  }
}
