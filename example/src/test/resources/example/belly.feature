Feature: Belly

  Background:
    Given I have 2 cukes in my belly

  Scenario: Eat a few
    When I eat 3 more
    Then I have 5 cukes

  Scenario: Eat none
    Then I have 2 cukes
